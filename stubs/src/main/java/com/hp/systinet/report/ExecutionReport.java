/* Stand-in for the host platform: an execution report held in memory. */
package com.hp.systinet.report;

import java.util.ArrayList;
import java.util.List;

/**
 * An execution report: its items, processed and total counts, and progress text.
 */
public class ExecutionReport {

	private final List<ExecutionReportItemBase> items = new ArrayList<ExecutionReportItemBase>();
	private int processedItemsCount;
	private int totalCount;
	private String progressInfo;

	ExecutionReport() {
	}

	/** A copy of the items, in the order they were created. */
	public synchronized List<ExecutionReportItemBase> getItems() {
		return new ArrayList<ExecutionReportItemBase>(items);
	}

	public synchronized int getProcessedItemsCount() {
		return processedItemsCount;
	}

	public synchronized int getTotalCount() {
		return totalCount;
	}

	public synchronized String getProgressInfo() {
		return progressInfo;
	}

	synchronized void addItem(ExecutionReportItemBase item) {
		items.add(item);
	}

	synchronized void setProcessedItemsCount(int processedItemsCount) {
		this.processedItemsCount = processedItemsCount;
	}

	synchronized void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	synchronized void setProgressInfo(String progressInfo) {
		this.progressInfo = progressInfo;
	}
}
