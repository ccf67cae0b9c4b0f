/* Stand-in for the host platform: one item of an execution report. */
package com.hp.systinet.report;

/**
 * One item of an execution report, with a name and a description.
 */
public class ExecutionReportItemBase {

	private String name;

	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
