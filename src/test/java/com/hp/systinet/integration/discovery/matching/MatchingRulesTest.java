package com.hp.systinet.integration.discovery.matching;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.systinet.integration.discovery.ContextTestBase;
import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.MatchingResult;
import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * The matching rules of test-matching.xml: implementations by NeverMatcher, then name, then version;
 * endpoints by a propertyEquals without properties; other types by description (defaultMatch). The
 * configuration is a file in the test home's conf/ under a property of this class's own, so test
 * classes running meanwhile keep the default one.
 */
public class MatchingRulesTest extends ContextTestBase {

	/**
	 * Unique to this class, so the configuration switch does not reach other test classes. It is
	 * also the file's name under conf/.
	 */
	private static final String PROPERTY = "platform.integration.discovery.matchingConfiguration.rulesTest";

	private static File conf = new File("target/test-home/conf/" + PROPERTY);

	private static Uuid server;

	@BeforeClass
	public static void useTestConfiguration() throws IOException {
		conf.getParentFile().mkdirs();
		InputStream in = MatchingRulesTest.class.getResourceAsStream("test-matching.xml");
		try {
			// Overwrites a file left behind by an earlier run.
			Files.copy(in, conf.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
		// Switched only after the file exists, so the matcher reads this class's rules.
		bean(EntityMatcherApiImpl.class).setMatchingConfigurationProperty(PROPERTY);
		// matchArtifacts needs a server, but nothing is discovered from it.
		server = create("fileServerArtifact", "server").get_uuid();
	}

	@AfterClass
	public static void removeTestConfiguration() {
		// The file goes first. Deleting conf/ fails, leaving it in place, while other files remain
		// in it.
		conf.delete();
		conf.getParentFile().delete();
	}

	/** NeverMatcher finds nothing, the name rule then wins over the version rule; no name: version. */
	@Test
	public void firstRuleWithAResultWins() throws DiscoveryException {
		// a1 and b1 share version 1, yet a1 gets a2: the name rule comes before the version rule.
		// b1 has no namesake, so the version rule finds a1.
		Uuid a1 = create("implementationArtifact", "a", "version", "1");
		Uuid a2 = create("implementationArtifact", "a", "version", "2");
		Uuid b1 = create("implementationArtifact", "b", "version", "1");
		assertEquals(Arrays.asList(a2), matches(a1));
		assertEquals(Arrays.asList(a1), matches(b1));
	}

	@Test
	public void typeWithoutRulesUsesDefaultMatch() throws DiscoveryException {
		// The name is not compared: the other x differs in description and is not matched, while y
		// is.
		Uuid x = create("businessServiceArtifact", "x", "description", "d");
		create("businessServiceArtifact", "x", "description", "other");
		Uuid y = create("businessServiceArtifact", "y", "description", "d");
		assertEquals(Arrays.asList(y), matches(x));
	}

	/** A propertyEquals without properties matches every other artifact of the type. */
	@Test
	public void propertyEqualsWithoutPropertiesMatchesAll() throws DiscoveryException {
		Uuid e1 = create("endpointArtifact", "e1", "address", "http://h1");
		Uuid e2 = create("endpointArtifact", "e2", "address", "http://h2");
		// The addresses differ and still match, because the rule compares no properties.
		assertEquals(Arrays.asList(e2), matches(e1));
	}

	/**
	 * The property is set after creation, so the artifact is updated again to store it.
	 */
	private static Uuid create(String type, String name, String property, String value) {
		ArtifactBase a = create(type, name);
		a.setStringProperty(property, value);
		bean(RepositoryService.class).updateArtifact(a);
		return a.get_uuid();
	}

	private static List<Uuid> matches(Uuid uuid) throws DiscoveryException {
		Map<Uuid, MatchingResult> m = bean(ServiceDiscoveryApi.class).matchArtifacts(server, Arrays.asList(uuid));
		// An artifact without matches has no entry in the map; it is given as an empty list.
		return m.containsKey(uuid) ? m.get(uuid).getMatchingArtifactUuids() : Collections.<Uuid>emptyList();
	}
}
