/*
 * Tests EntityMapperApiImpl.loadMappingConfiguration on two kinds of input: the bundled
 * entity-mapping-test.xml, loaded by loadTestDocument for a chosen server type and path, and
 * inline serverInstance fragments that load wraps in an entityMapping root and loads for type t at
 * /p. The tests check that every filter, rule and selector kind is parsed in document order, that
 * missing attributes get defaults, that a server instance is chosen by type and href, and that an
 * unknown server or an invalid document is refused.
 */
package com.hp.systinet.integration.discovery.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.mapping.enums.PropertyType;
import com.hp.systinet.integration.discovery.mapping.enums.RelationDirection;
import com.hp.systinet.integration.discovery.mapping.filter.EntityFilter;
import com.hp.systinet.integration.discovery.mapping.filter.PropertyEqualsFilter;
import com.hp.systinet.integration.discovery.mapping.filter.PropertyIsSetFilter;
import com.hp.systinet.integration.discovery.mapping.filter.PropertyLikeFilter;
import com.hp.systinet.integration.discovery.mapping.filter.RelationExistsFilter;
import com.hp.systinet.integration.discovery.mapping.rule.CategoryMappingRule;
import com.hp.systinet.integration.discovery.mapping.rule.NameValuePairMappingRule;
import com.hp.systinet.integration.discovery.mapping.rule.PropertyMappingRule;
import com.hp.systinet.integration.discovery.mapping.rule.RelationMappingRule;
import com.hp.systinet.integration.discovery.mapping.rule.SinglePropertyMappingRule;
import com.hp.systinet.integration.discovery.mapping.selector.ConstantValueSelector;
import com.hp.systinet.integration.discovery.mapping.selector.PropertySelector;
import com.hp.systinet.integration.discovery.mapping.selector.RelatedEntityPropertySelector;
import com.hp.systinet.integration.discovery.mapping.selector.RelationPropertySelector;
import com.hp.systinet.integration.discovery.mapping.selector.RelationSelector;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.xml.sax.SAXException;

public class EntityMapperApiImplTest {

	/**
	 * JUnit builds a new test object for each test method, so each test gets its own api.
	 */
	private final EntityMapperApiImpl api = new EntityMapperApiImpl();

	private MappingConfiguration loadTestDocument(String serverType, String serverPath) throws Exception {
		// The resource is resolved relative to this class's package; the finally block closes it
		// even when loading throws.
		InputStream is = getClass().getResourceAsStream("entity-mapping-test.xml");
		try {
			return api.loadMappingConfiguration(is, serverType, serverPath);
		} finally {
			is.close();
		}
	}

	/** Loads one server instance of type t, for the server t at /p. */
	private MappingConfiguration load(String serverInstance) throws Exception {
		// The fragment must be a complete serverInstance element; the root element gives it the
		// mapping namespace the loader expects.
		String xml = "<entityMapping xmlns='" + MappingConfigurationConstants.MAPPING_NAMESPACE + "'>"
				+ serverInstance + "</entityMapping>";
		return api.loadMappingConfiguration(new ByteArrayInputStream(xml.getBytes("UTF-8")), "t", "/p");
	}

	@Test
	public void readsEveryElementKind() throws Exception {
		// For /servers/east, the instance with the exact href is used. It has no wsdl mapping,
		// unlike the wildcard instance that choosesServerInstanceByTypeAndHref reads.
		MappingConfiguration cfg = loadTestDocument("registryArtifact", "/servers/east");
		assertTrue(cfg.getArtifactMappings("wsdl").isEmpty());
		ArtifactMapping service = cfg.getArtifactMappings("service").get(0);
		assertEquals(new ArtifactMappingKey("webServiceArtifact", "service"), service.getKey());
		assertEquals("/servers/east", service.getServerInstanceHref());

		// Filters come back in document order: equals, like, isSet, relationExists, and then no
		// more.
		Iterator<EntityFilter> filters = service.getEntityFilters().iterator();
		PropertyEqualsFilter equalsFilter = (PropertyEqualsFilter) filters.next();
		assertEquals(new PropertySelector("type", "attribute"), equalsFilter.getProperty());
		assertEquals("service", equalsFilter.getValue());
		PropertyLikeFilter likeFilter = (PropertyLikeFilter) filters.next();
		assertEquals(new PropertySelector("name", "property"), likeFilter.getProperty());
		// The like pattern is kept as written, % included.
		assertEquals("Order%", likeFilter.getPattern());
		assertEquals(new PropertySelector("wsdl", "property"), ((PropertyIsSetFilter) filters.next()).getProperty());
		assertEquals(new RelationSelector("binds", RelationDirection.IN, "port"),
				((RelationExistsFilter) filters.next()).getRelation());
		assertFalse(filters.hasNext());

		// Expected rules in document order. The constant "2" is typed INTEGER. The name-value pair
		// rule carries the pair name host. The category rule carries its taxonomy. Only the last
		// rule has the boolean set to true. The related-entity selector has no target type (null).
		List<PropertyMappingRule> expected = Arrays.asList(
				new SinglePropertyMappingRule("name", PropertyType.TEXT, false, new PropertySelector("name", "property")),
				new SinglePropertyMappingRule("version", PropertyType.INTEGER, false, new ConstantValueSelector("2")),
				new NameValuePairMappingRule("keywords", false, "host", new RelationPropertySelector("address",
						"property", "binds", RelationDirection.BOTH, "port")),
				new CategoryMappingRule("categoryBag", false, "uddi:taxonomy:kind", new RelatedEntityPropertySelector(
						"id", "attribute", "owner", RelationDirection.OUT, null)),
				new SinglePropertyMappingRule("discovery.service.wsdl_url", PropertyType.TEXT, true,
						new PropertySelector("wsdl", "property")));
		List<PropertyMappingRule> rules = new ArrayList<PropertyMappingRule>(service.getPropertyMappingRules());
		assertEquals(expected, rules);
		for (int i = 0; i < rules.size(); i++) {
			// equals does not tell the rule and selector kinds apart in every case
			assertEquals(expected.get(i).getMappingRuleType(), rules.get(i).getMappingRuleType());
			assertEquals(expected.get(i).getMappedValue().getSelectorType(), rules.get(i).getMappedValue()
					.getSelectorType());
		}

		// The service key has exactly one relation rule, and it targets the endpoint mapping read
		// below.
		assertEquals(Collections.singletonList(new RelationMappingRule(service.getKey(), new ArtifactMappingKey(
				"endpointArtifact", "port"), "endpoint", "binds", RelationDirection.OUT, RelationDirection.IN)),
				cfg.getRelationMappingRules(service.getKey()));
		ArtifactMapping port = cfg.getArtifactMappings("port").get(0);
		assertEquals(new ArtifactMappingKey("endpointArtifact", "port"), port.getKey());
		// A mapping with no filter or rule elements yields empty collections, not null.
		assertTrue(port.getEntityFilters().isEmpty());
		assertTrue(port.getPropertyMappingRules().isEmpty());
	}

	@Test
	public void appliesDefaults() throws Exception {
		// A minimal instance that leaves out the href, relation directions and targets, and the
		// property rule type, so every default is exercised.
		MappingConfiguration cfg = load("<serverInstance type='t'><mapArtifact artifactType='a' entityType='e'>"
				+ "<entityFilter><relationExists name='r'/></entityFilter>"
				+ "<mappingRules><mapProperty propertyName='p'><relation name='r' propertyName='x'/></mapProperty>"
				+ "</mappingRules><relationDef name='r' targetEntityType='e2'>"
				+ "<mapRelation name='ar' targetArtifactType='a2'/></relationDef></mapArtifact></serverInstance>");
		ArtifactMapping mapping = cfg.getArtifactMappings("e").get(0);
		// A serverInstance without an href gets the wildcard "*".
		assertEquals("*", mapping.getServerInstanceHref());
		// relationExists without a direction defaults to OUT with no target entity type.
		assertEquals(new RelationSelector("r", RelationDirection.OUT, null),
				((RelationExistsFilter) mapping.getEntityFilters().iterator().next()).getRelation());
		// mapProperty without a type becomes a TEXT single-property rule with the flag false, and
		// a relation child becomes a selector with classification "property".
		assertEquals(new SinglePropertyMappingRule("p", PropertyType.TEXT, false, new RelationPropertySelector("x",
				"property", "r", RelationDirection.OUT, null)), mapping.getPropertyMappingRules().iterator().next());
		// Both directions of the mapRelation default to OUT; the target key joins
		// targetArtifactType with the relationDef's targetEntityType.
		assertEquals(new RelationMappingRule(mapping.getKey(), new ArtifactMappingKey("a2", "e2"), "ar", "r",
				RelationDirection.OUT, RelationDirection.OUT), cfg.getRelationMappingRules(mapping.getKey()).get(0));
	}

	@Test
	public void choosesServerInstanceByTypeAndHref() throws Exception {
		// the exact href comes after the wildcard in the document and still wins (readsEveryElementKind)
		MappingConfiguration wildcard = loadTestDocument("registryArtifact", "/servers/west");
		// West has no exact instance, so the wildcard one supplies the wsdl mapping.
		ArtifactMapping wsdl = wildcard.getArtifactMappings("wsdl").get(0);
		assertEquals("*", wsdl.getServerInstanceHref());
		assertEquals(new ArtifactMappingKey("wsdlArtifact", "wsdl"), wsdl.getKey());
		// The server type alone selects a different instance with its own entity types.
		MappingConfiguration other = loadTestDocument("otherServerArtifact", "/servers/east");
		assertEquals(new ArtifactMappingKey("contactArtifact", "person"), other.getArtifactMappings("person").get(0).getKey());
	}

	@Test
	public void refusesServerWithoutInstance() throws Exception {
		try {
			// No instance of this type serves /servers/west, so loading must throw before fail is
			// reached.
			loadTestDocument("otherServerArtifact", "/servers/west");
			fail();
		} catch (DiscoveryException e) {
			// The message is also the assertion text, so a failure shows what was reported
			// instead.
			assertTrue(e.getMessage(), e.getMessage().contains("otherServerArtifact"));
		}
	}

	@Test
	public void refusesInvalidDocuments() throws Exception {
		// Each fragment must end in SAXException, whether the schema, the parser's own checks or
		// well-formedness refuses it.
		String[] invalid = {
				// breaks the schema: an unknown filter
				"<serverInstance type='t'><mapArtifact artifactType='a' entityType='e'><entityFilter>"
						+ "<propertyMatches propertyName='x'/></entityFilter></mapArtifact></serverInstance>",
				// the parser's own checks: a name-value pair without its name, an entity attribute other than id or type
				"<serverInstance type='t'><mapArtifact artifactType='a' entityType='e'><mappingRules>"
						+ "<mapProperty propertyName='p' type='namevaluepair'><constantValue>v</constantValue>"
						+ "</mapProperty></mappingRules></mapArtifact></serverInstance>",
				"<serverInstance type='t'><mapArtifact artifactType='a' entityType='e'><entityFilter>"
						+ "<propertyIsSet propertyName='name' classification='attribute'/></entityFilter>"
						+ "</mapArtifact></serverInstance>",
				// not well formed
				"<serverInstance type='t'>" };
		for (String serverInstance : invalid) {
			try {
				load(serverInstance);
				// The fragment is the failure message, so the one that was wrongly accepted is
				// named.
				fail(serverInstance);
			} catch (SAXException e) {
				// refused
			}
		}
	}
}
