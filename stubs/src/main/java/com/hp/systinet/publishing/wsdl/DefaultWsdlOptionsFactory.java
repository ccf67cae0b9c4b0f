/* Stand-in for the host platform: makes WSDL publishing options. */
package com.hp.systinet.publishing.wsdl;

/**
 * Makes WSDL publishing options: the default decomposes nothing; toOptions gives a copy.
 */
public class DefaultWsdlOptionsFactory implements WsdlOptionsFactory {

	public WsdlOptions getDefaultWsdlOptions() {
		return new WsdlOptions();
	}

	public WsdlOptions toOptions(WsdlOptions wsdlOptions) {
		WsdlOptions options = new WsdlOptions();
		options.setDecomposition(wsdlOptions.getDecomposition());
		return options;
	}
}
