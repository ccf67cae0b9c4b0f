/*
 * String constants for the discovery code, grouped into nested holder classes: property and
 * relation names of the repository model, the service-discovery taxonomy values with their
 * localized display names, synchronization property names, an integration property key and a
 * notification type. The display names are looked up through DiscoveryL10n once, when
 * DiscoveryTaxonomy is initialized, so a missing resource bundle makes that initialization fail.
 */
package com.hp.systinet.integration.discovery;

import java.util.Arrays;
import java.util.List;

public final class DiscoveryConstants {

	public static final class Sdm {

		/**
		 * Namespace in braces, ready to be put in front of a local name to form a qualified name
		 * such as the originUrl property.
		 */
		public static final String PROPERTY_NS_PREFIX = "{http://systinet.com/2005/05/soa/model/property}";
		public static final String WEB_SERVICE_ARTIFACT = "webServiceArtifact";

		public static final String R_REGISTERED_IN = "registeredIn";
		public static final String R_EXTERNAL_ENTITY_OF =  "r_externalEntityOf";
		public static final String P_INTEGRATION_PROPERTY = "integrationProperty";

        public static final String R_REGISTERS = "registers";
        public static final String P_ENVIRONMENT = "environment";
        public static final String P_SERVICE_NAME = "serviceName";
        public static final String P_SERVICE_NAMESPACE = "serviceNamespace";
        public static final String R_SERVICE = "service";

		public static final String P_ORIGIN_URL = "originUrl";

		public static final String P_CATEGORY_BAG = "categoryBag";
	}

	public static final class DiscoveryTaxonomy {
		/**
		 * Each *_VALUE below is this URI followed by ":" and a suffix.
		 */
		public static final String URI = "uddi:systinet.com:taxonomy:integration:servicediscovery";

		public static final String DISCOVERED_VALUE = "uddi:systinet.com:taxonomy:integration:servicediscovery:discovered";
		/**
		 * Resolved once during class initialization, so the text does not follow later changes of
		 * locale.
		 */
		public static final String DISCOVERED_NAME = new DiscoveryL10n(
				"discoveryTaxonomy_discovered").getString();

		public static final String ROGUE_VALUE = "uddi:systinet.com:taxonomy:integration:servicediscovery:rogue";
		public static final String ROGUE_NAME = new DiscoveryL10n(
				"discoveryTaxonomy_rogue").getString();

		public static final String INFRASTRUCTURE_VALUE = "uddi:systinet.com:taxonomy:integration:servicediscovery:infrastructure";
		public static final String INFRASTRUCTURE_NAME = new DiscoveryL10n(
				"discoveryTaxonomy_infrastructure").getString();

		public static final String GOVERNED_VALUE = "uddi:systinet.com:taxonomy:integration:servicediscovery:governed";
		public static final String GOVERNED_NAME = new DiscoveryL10n(
				"discoveryTaxonomy_governed").getString();
	}
	
	public static final class Synchronization {
		public static final String LAST_SYNCH_REVISION = "lastSynchRevision";
		public static final String LAST_SYNCH_HASH = "lastSynchHash";
		public static final String LAST_SYNCHRONIZED = "lastSynchronized";
		/**
		 * Arrays.asList gives a fixed-size list of the three names in this order, so add or remove
		 * throw UnsupportedOperationException.
		 */
		public static final List<String> SYNCHRONIZATION_PROPERTIES = Arrays.asList(new String[] {LAST_SYNCH_REVISION, LAST_SYNCH_HASH, LAST_SYNCHRONIZED});
	}

	public static final class IntegrationProperties {
		public static final String SERVICE_WSDL_URL = "discovery.service.wsdl_url";
	}

	public static final class NotificationTypes {
		public static final String DISCOVERY_SUCCESSFULLY_FINISHED = "in-discovery.discovery-finished";
	}
}
