/* Stand-in for the host platform: the small SDM model of the stand-in repository. */
package com.hp.systinet.repository.impl;

import static com.hp.systinet.repository.sdm.desc.PropertyCardinality.MULTIPLE;
import static com.hp.systinet.repository.sdm.desc.PropertyCardinality.SINGLE;
import static com.hp.systinet.repository.sdm.desc.PropertyType.BOOLEAN;
import static com.hp.systinet.repository.sdm.desc.PropertyType.CATEGORY;
import static com.hp.systinet.repository.sdm.desc.PropertyType.CATEGORY_BAG;
import static com.hp.systinet.repository.sdm.desc.PropertyType.DATE;
import static com.hp.systinet.repository.sdm.desc.PropertyType.INTEGER;
import static com.hp.systinet.repository.sdm.desc.PropertyType.NAME_URL;
import static com.hp.systinet.repository.sdm.desc.PropertyType.NAME_UUID;
import static com.hp.systinet.repository.sdm.desc.PropertyType.NAME_VALUE;
import static com.hp.systinet.repository.sdm.desc.PropertyType.RELATION;
import static com.hp.systinet.repository.sdm.desc.PropertyType.TEXT;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyCardinality;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyType;
import com.hp.systinet.repository.sdm.generated.artifacts.BusinessServiceArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.EndpointArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.ImplementationArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WebServiceArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WsdlArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ExternalEntityArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.RegistryArtifact;

/**
 * The SDM model: artifact types, their properties, cardinalities and relations. The Hibernate
 * mapping host-repository.hbm.xml keeps every single-valued property that is not a relation or
 * category bag in a column of the type's table; the repository keeps relations in ry_docRel,
 * category bags in rygt_ctgryPty and lists of name-value pairs in ryga_extEnt_intgrtnPt.
 */
final class SdmModel {

	private final Map<String, ArtifactDescriptor> types = new LinkedHashMap<String, ArtifactDescriptor>();

	private ArtifactDescriptor current;

	private SdmModel() {
	}

	/** Builds the model. */
	static Map<String, ArtifactDescriptor> build() {
		SdmModel m = new SdmModel();
		m.type("artifactBase", "Artifact", null, true, ArtifactBase.class)
			.prop("name", TEXT).prop("description", TEXT).prop("categoryBag", CATEGORY_BAG);
		m.type("implementationArtifact", "Implementation", "artifactBase", false, ImplementationArtifact.class)
			.prop("version", TEXT)
			.rel("providedBy", MULTIPLE, "contactArtifact", null)
			.incoming("inBusinessService", "businessServiceArtifact", "service");
		m.type("webServiceArtifact", "Web Service", "implementationArtifact", false, WebServiceArtifact.class)
			.prop("serviceName", TEXT).prop("serviceNamespace", TEXT)
			.rel("definition", MULTIPLE, "wsdlArtifact", null)
			.rel("endpoint", MULTIPLE, "endpointArtifact", null);
		m.type("businessServiceArtifact", "Business Service", "artifactBase", false, BusinessServiceArtifact.class)
			.prop("version", TEXT)
			.rel("service", MULTIPLE, "implementationArtifact", "inBusinessService")
			.rel("providedBy", MULTIPLE, "contactArtifact", null);
		m.type("endpointArtifact", "Endpoint", "artifactBase", false, EndpointArtifact.class)
			.prop("address", TEXT).prop("environment", CATEGORY);
		m.type("wsdlArtifact", "WSDL", "artifactBase", false, WsdlArtifact.class)
			.prop("originUrl", NAME_URL);
		m.type("contactArtifact", "Contact", "artifactBase", true, ArtifactBase.class);
		m.type("organizationUnitArtifact", "Organization Unit", "contactArtifact", false, ArtifactBase.class);
		m.type("registryArtifact", "Server", "artifactBase", true, RegistryArtifact.class)
			.prop("publishLocation", TEXT).prop("environment", CATEGORY)
			.incoming("registers", "externalEntityArtifact", "registeredIn");
		m.type("fileServerArtifact", "File Discovery Source", "registryArtifact", false, RegistryArtifact.class)
			.prop("url", TEXT);
		m.type("externalEntityArtifact", "External Entity", "artifactBase", true, ExternalEntityArtifact.class)
			.sys("r_externalEntityOf", NAME_UUID).sys("r_matchingStatus", INTEGER)
			.rel("registeredIn", SINGLE, "registryArtifact", "registers")
			.prop("lastSynchronized", DATE).prop("lastSynchRevision", INTEGER).prop("lastSynchHash", TEXT)
			.prop("syncLastChecked", DATE).prop("syncStatus", TEXT)
			.add("integrationProperty", NAME_VALUE, MULTIPLE);
		m.type("fileEntityArtifact", "File Entity", "externalEntityArtifact", false, ExternalEntityArtifact.class)
			.prop("entityId", TEXT).prop("entityType", TEXT);
		m.type("bacEntityArtifact", "Monitored Entity", "externalEntityArtifact", false, ExternalEntityArtifact.class);
		m.type("taskArtifact", "Task", "artifactBase", false, ArtifactBase.class)
			.prop("scheduleEnabled", BOOLEAN).prop("scheduleRunTime", DATE)
			.rel("tool", SINGLE, "toolArtifact", null);
		m.type("toolArtifact", "Tool", "artifactBase", false, ArtifactBase.class)
			.prop("jobClassId", TEXT);
		m.resolveInverses();
		return m.types;
	}

	private SdmModel type(String name, String label, String extended, boolean abstractType,
						  Class<? extends ArtifactBase> artifactClass) {
		current = new ArtifactDescriptor(name, label, extended == null ? null : types.get(extended), abstractType,
			artifactClass);
		types.put(name, current);
		return this;
	}

	private SdmModel prop(String name, PropertyType type) {
		return add(name, type, SINGLE);
	}

	private SdmModel add(String name, PropertyType type, PropertyCardinality cardinality) {
		current.addProperty(new PropertyDescriptor(name, type, cardinality));
		return this;
	}

	private SdmModel sys(String name, PropertyType type) {
		current.addProperty(new PropertyDescriptor(name, type, SINGLE)).setSystemProperty(true);
		return this;
	}

	private SdmModel rel(String name, PropertyCardinality cardinality, String target, String inverse) {
		PropertyDescriptor pd = current.addProperty(new PropertyDescriptor(name, RELATION, cardinality));
		pd.setTargetArtifactType(target);
		pd.setInversePropertyName(inverse);
		return this;
	}

	/** An incoming relation: the inverse of the source type's outgoing property. */
	private SdmModel incoming(String name, String source, String outgoing) {
		PropertyDescriptor pd = current.addProperty(new PropertyDescriptor(name, RELATION, MULTIPLE));
		pd.setIncomingRelationship(true);
		pd.setTargetArtifactType(source);
		pd.setInversePropertyName(outgoing);
		return this;
	}

	private void resolveInverses() {
		List<ArtifactDescriptor> all = new ArrayList<ArtifactDescriptor>(types.values());
		for (ArtifactDescriptor ad : all) {
			for (PropertyDescriptor pd : ad.enumerateRelations()) {
				if (pd.getInversePropertyName() != null && pd.getInversePropertyDescriptor() == null) {
					ArtifactDescriptor other = types.get(pd.getTargetArtifactType());
					pd.setInversePropertyDescriptor(other.getPropertyDescriptor(pd.getInversePropertyName()));
				}
			}
		}
	}
}
