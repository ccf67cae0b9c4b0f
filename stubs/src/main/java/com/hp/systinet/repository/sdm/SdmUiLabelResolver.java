/* Stand-in for the host platform: user-facing labels of SDM types. */
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;

/**
 * Gives the label of an artifact type, e.g. "Web Service" for webServiceArtifact.
 */
public class SdmUiLabelResolver {

	/** A label; {@link #getString()} gives its text. */
	public static class Label {

		private final String text;

		public Label(String text) {
			this.text = text;
		}

		public String getString() {
			return text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	private final ArtifactRegistry artifactRegistry;

	public SdmUiLabelResolver(ArtifactRegistry artifactRegistry) {
		this.artifactRegistry = artifactRegistry;
	}

	/** The label of the type; the SDM name itself for an unknown type. */
	public Label getArtifactLabel(String sdmName) {
		try {
			ArtifactDescriptor ad = artifactRegistry.getArtifactDescriptor(sdmName);
			return new Label(ad.getLabel());
		} catch (IllegalArgumentException e) {
			return new Label(sdmName);
		}
	}
}
