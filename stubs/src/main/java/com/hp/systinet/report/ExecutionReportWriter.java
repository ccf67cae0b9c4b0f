/* Stand-in for the host platform: writes an execution report kept in memory. */
package com.hp.systinet.report;

import java.util.List;

/**
 * Adds items and progress to one in-memory execution report.
 */
public class ExecutionReportWriter {

	private final ExecutionReport report = new ExecutionReport();

	/** Adds an item to the report. */
	public void create(ExecutionReportItemBase item) {
		report.addItem(item);
	}

	/** Adds the items to the report, in list order. */
	public void createMultiple(List<? extends ExecutionReportItemBase> items) {
		synchronized (report) {
			for (ExecutionReportItemBase item : items) {
				report.addItem(item);
			}
		}
	}

	/** Adds one to the processed count. */
	public void incProcessedCount() {
		synchronized (report) {
			report.setProcessedItemsCount(report.getProcessedItemsCount() + 1);
		}
	}

	public void setProcessedCount(int processedCount) {
		report.setProcessedItemsCount(processedCount);
	}

	public void setTotalCount(int totalCount) {
		report.setTotalCount(totalCount);
	}

	public void setProgressInfo(String progressInfo) {
		report.setProgressInfo(progressInfo);
	}

	/** The report being written. */
	public ExecutionReport getReport() {
		return report;
	}
}
