/* Stand-in for the host platform: SDM type webServiceArtifact. */
package com.hp.systinet.repository.sdm.generated.artifacts;

import java.util.List;

import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;

/**
 * A web service: an implementation described by a WSDL service.
 */
public class WebServiceArtifact extends ImplementationArtifact {

	private static final long serialVersionUID = 1L;

	public String getServiceName() {
		return getStringProperty("serviceName");
	}

	public void setServiceName(String serviceName) {
		setStringProperty("serviceName", serviceName);
	}

	public String getServiceNamespace() {
		return getStringProperty("serviceNamespace");
	}

	public void setServiceNamespace(String serviceNamespace) {
		setStringProperty("serviceNamespace", serviceNamespace);
	}

	/** Relations to the WSDL documents, the first one being the service's WSDL; a live list. */
	public List<DocumentRelationship> getDefinitionGroup() {
		return getGroup("definition");
	}

	public void setDefinitionGroup(List<DocumentRelationship> definitions) {
		setMultipleProperty("definition", definitions);
	}

	/** Relations to the endpoints of the service; a live list. */
	public List<DocumentRelationship> getEndpointGroup() {
		return getGroup("endpoint");
	}
}
