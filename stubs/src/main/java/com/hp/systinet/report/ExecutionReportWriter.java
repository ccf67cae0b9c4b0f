/* Stand-in for the host platform: writes an execution report kept in memory. */
package com.hp.systinet.report;

import java.util.List;

/**
 * Adds items and the processed count to one in-memory execution report. The program prints no
 * progress, so the total count and the progress text are not kept.
 */
public class ExecutionReportWriter {

	private final ExecutionReport report = new ExecutionReport();

	/** Adds an item to the report. */
	public void create(ExecutionReportItemBase item) {
		report.getItems().add(item);
	}

	/** Adds the items to the report, in list order. */
	public void createMultiple(List<? extends ExecutionReportItemBase> items) {
		report.getItems().addAll(items);
	}

	/** Adds one to the processed count. */
	public void incProcessedCount() {
		report.setProcessedItemsCount(report.getProcessedItemsCount() + 1);
	}

	public void setProcessedCount(int processedCount) {
		report.setProcessedItemsCount(processedCount);
	}

	/** Not kept. */
	public void setTotalCount(int totalCount) {
	}

	/** Not kept. */
	public void setProgressInfo(String progressInfo) {
	}

	/** The report being written. */
	public ExecutionReport getReport() {
		return report;
	}
}
