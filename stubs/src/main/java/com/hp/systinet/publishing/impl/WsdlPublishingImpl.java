/* Stand-in for the host platform: prepares the publishing of a WSDL's services. */
package com.hp.systinet.publishing.impl;

import java.util.List;

import javax.xml.namespace.QName;

import com.hp.systinet.publishing.Publisher;
import com.hp.systinet.publishing.PublisherResult;
import com.hp.systinet.publishing.exceptions.PublishingException;
import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.publishing.wsdl.WsdlPublishing;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Prepares a WSDL with its services (web services and their endpoints, whatever the publisher's
 * decomposition option) through its own {@link PublisherImpl}, which saves the result; a new
 * instance per use (a prototype bean).
 */
public class WsdlPublishingImpl implements WsdlPublishing {

	private PublisherImpl publisher;

	/** The publisher of this instance (a new prototype bean). */
	public void setPublisher(PublisherImpl publisher) {
		this.publisher = publisher;
	}

	public Publisher getPublisher() {
		return publisher;
	}

	/** Prepares the WSDL at the input's URL; a WSDL artifact with that origin URL is reused. */
	public PublisherResult prepareNewImpl(PublisherInput input, List<QName> services) {
		return publisher.prepareImplementations(input, services);
	}

	/**
	 * @throws PublishingException when there is no such WSDL artifact or it has no origin URL
	 */
	public PublisherResult prepareImpl(Uuid wsdlArtifactUuid, List<QName> services) throws PublishingException {
		return publisher.prepareImplementations(wsdlArtifactUuid, services);
	}
}
