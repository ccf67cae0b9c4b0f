/* Stand-in for the host platform: states of an execution report. */
package com.hp.systinet.platform.report;

/**
 * Holds the status and result code enums of execution reports.
 */
public final class ReportHelper {

	private ReportHelper() {
	}

	/** How far the reported execution got. */
	public enum ReportStatus {
		COMPLETE, NOT_COMPLETE, STOPPED, STOPPING, UNDEFINED
	}

	/** The outcome of the reported execution. */
	public enum ReportResultCode {
		OK, ERROR, REVIEW, NOT_APPLICABLE, UNDEFINED
	}
}
