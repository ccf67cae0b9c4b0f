/* Stand-in for the host platform: an execution report held in memory. */
package com.hp.systinet.report;

import java.util.ArrayList;
import java.util.List;

/**
 * An execution report: its items and processed count.
 */
public class ExecutionReport {

	private final List<ExecutionReportItemBase> items = new ArrayList<ExecutionReportItemBase>();
	private int processedItemsCount;

	ExecutionReport() {
	}

	/** The items, in the order they were created. */
	public List<ExecutionReportItemBase> getItems() {
		return items;
	}

	public int getProcessedItemsCount() {
		return processedItemsCount;
	}

	void setProcessedItemsCount(int processedItemsCount) {
		this.processedItemsCount = processedItemsCount;
	}
}
