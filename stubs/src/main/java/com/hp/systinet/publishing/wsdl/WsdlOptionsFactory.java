/* Stand-in for the host platform: makes WSDL publishing options. */
package com.hp.systinet.publishing.wsdl;

/**
 * Makes WSDL publishing options.
 */
public interface WsdlOptionsFactory {

	/** New options with the default settings. */
	WsdlOptions getDefaultWsdlOptions();

	/** The options to hand to Publisher.setOptions for the given WSDL options. */
	WsdlOptions toOptions(WsdlOptions wsdlOptions);
}
