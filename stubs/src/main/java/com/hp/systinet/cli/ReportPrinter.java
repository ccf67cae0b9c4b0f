/* Stand-in for the host platform: the report of a discovery or synchronization run, as the program prints it. */
package com.hp.systinet.cli;

import java.io.PrintStream;
import java.util.LinkedHashSet;
import java.util.Set;

import com.hp.systinet.integration.discovery.DiscoveryReportItem;
import com.hp.systinet.integration.discovery.impl.DiscoveryProcessContextERImpl;
import com.hp.systinet.report.ExecutionReport;
import com.hp.systinet.report.ExecutionReportItemBase;
import com.hp.systinet.report.ExecutionReportWriter;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * The report context a command passes to a run of the module (an in-memory
 * {@link ExecutionReportWriter} and an {@link SdmUiLabelResolver}) and the printing of its report:
 * one tab-separated line per item (name, type label, result, result info or "-", description or "-"),
 * then the counts of processed (reported), failed and conflicting items. The report's own processed
 * count is not printed: it is the progress of the current phase, which the module resets at each
 * phase.
 */
public class ReportPrinter {

	private final ExecutionReportWriter writer = new ExecutionReportWriter();

	private final DiscoveryProcessContextERImpl context;

	public ReportPrinter(ArtifactRegistry artifactRegistry) {
		context = new DiscoveryProcessContextERImpl(writer, new SdmUiLabelResolver(artifactRegistry));
	}

	/** The context to pass to the module. */
	public DiscoveryProcessContextERImpl getContext() {
		return context;
	}

	/** The UUIDs of the reported artifacts in report order, each once. */
	public Set<Uuid> getReportedUuids() {
		Set<Uuid> uuids = new LinkedHashSet<Uuid>();
		for (ExecutionReportItemBase item : writer.getReport().getItems()) {
			uuids.add(((DiscoveryReportItem) item).getUuid());
		}
		return uuids;
	}

	/** Prints the items and the counts. */
	public void print(PrintStream out) {
		ExecutionReport report = writer.getReport();
		for (ExecutionReportItemBase i : report.getItems()) {
			DiscoveryReportItem item = (DiscoveryReportItem) i;
			out.println(item.getName() + "\t" + item.getArtifactType() + "\t" + item.getResult() + "\t"
				+ (item.getResultInfo() == null ? "-" : item.getResultInfo()) + "\t"
				+ (item.getDescription() == null ? "-" : item.getDescription()));
		}
		out.println("processed: " + report.getItems().size() + ", failed: " + context.getFailedResultCount()
			+ ", conflicts: " + context.getConflictItemCount());
	}
}
