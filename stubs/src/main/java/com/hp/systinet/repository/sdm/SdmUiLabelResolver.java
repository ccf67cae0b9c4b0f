/* Stand-in for the host platform: user-facing labels of SDM types. */
package com.hp.systinet.repository.sdm;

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
	}

	private final ArtifactRegistry artifactRegistry;

	public SdmUiLabelResolver(ArtifactRegistry artifactRegistry) {
		this.artifactRegistry = artifactRegistry;
	}

	/**
	 * The label of the type.
	 *
	 * @throws IllegalArgumentException for an unknown type
	 */
	public Label getArtifactLabel(String sdmName) {
		return new Label(artifactRegistry.getArtifactDescriptor(sdmName).getLabel());
	}
}
