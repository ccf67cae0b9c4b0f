/* Stand-in for the host platform: options of WSDL publishing. */
package com.hp.systinet.publishing.wsdl;

/**
 * Options of WSDL publishing.
 */
public class WsdlOptions {

	/** Which artifacts the WSDL is decomposed into. */
	public enum DecompositionType {
		NONE, IMPLEMENTATIONS
	}

	private DecompositionType decomposition = DecompositionType.NONE;

	public DecompositionType getDecomposition() {
		return decomposition;
	}

	public void setDecomposition(DecompositionType decomposition) {
		this.decomposition = decomposition;
	}
}
