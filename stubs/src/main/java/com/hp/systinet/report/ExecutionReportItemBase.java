/* Stand-in for the host platform: one item of an execution report. */
package com.hp.systinet.report;

/**
 * One item of an execution report, with a name. The program prints no descriptions, so they are
 * not kept.
 */
public class ExecutionReportItemBase {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Not kept. */
	public void setDescription(String description) {
	}
}
