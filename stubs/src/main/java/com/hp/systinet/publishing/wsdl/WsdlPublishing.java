/* Stand-in for the host platform: prepares WSDL publishing. */
package com.hp.systinet.publishing.wsdl;

import com.hp.systinet.publishing.Publisher;
import com.hp.systinet.publishing.PublisherResult;
import com.hp.systinet.publishing.exceptions.PublishingException;
import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Prepares the records for publishing a WSDL and its services; a new instance per use.
 */
public interface WsdlPublishing {

	/** The publisher that saves the prepared records. */
	Publisher getPublisher();

	/** Prepares a WSDL not yet in the repository, limited to the services (null: all). */
	PublisherResult prepareNewImpl(PublisherInput input, List<QName> services) throws PublishingException;

	/** Prepares the WSDL artifact again from its URL, limited to the services (null: all). */
	PublisherResult prepareImpl(Uuid wsdlArtifactUuid, List<QName> services) throws PublishingException;
}
