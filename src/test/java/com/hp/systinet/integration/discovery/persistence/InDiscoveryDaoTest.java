/*
 * Checks InDiscoveryDao lookups against repository content built by the tests themselves. setUp
 * logs in as "discovery", creates a file server artifact and takes the ExternalKeyDefinition that
 * FileEntityImporter gives for it. register creates an external entity artifact tied to a base
 * artifact and registered in that server; the key lookups find base artifacts through these
 * entities. relate stores relation properties. The ACL test switches between the "discovery" and
 * "user" logins to show what the DAO filters out.
 */
package com.hp.systinet.integration.discovery.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.hp.systinet.importer.file.FileEntityImporter;
import com.hp.systinet.integration.discovery.ContextTestBase;
import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.impl.ExternalKeyDefinition;
import com.hp.systinet.integration.discovery.impl.GenericExternalKey;
import com.hp.systinet.integration.discovery.matching.enums.MatchingStatus;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ExternalEntityArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.RegistryArtifact;
import com.hp.systinet.repository.sdm.desc.PropertyType;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.SimplePropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameUuidPair;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.security.acl.AclEntry;

/**
 * The DAO's lookups and the repository rules they rest on, as the discovery user.
 */
public class InDiscoveryDaoTest extends ContextTestBase {

	/**
	 * Taxonomy whose "Discovered" category marks impl below; lone has no category.
	 */
	private static final String TAX = "uddi:systinet.com:taxonomy:integration:servicediscovery";

	private InDiscoveryDao dao;
	private RepositoryService repository;
	private RegistryArtifact server;
	private ExternalKeyDefinition ekd;

	@Before
	public void setUp() {
		// The login comes first, so every artifact a test creates belongs to the discovery user.
		login("discovery");
		dao = bean(InDiscoveryDao.class);
		repository = bean(RepositoryService.class);
		server = (RegistryArtifact) create("fileServerArtifact", "source");
		// A one-value GenericExternalKey such as {"e1"} is matched against this definition, so it
		// finds the entity whose entityId is "e1".
		ekd = bean(FileEntityImporter.class).getExternalKeyDefinition(server.get_uuid());
	}

	/**
	 * Builds an entity with name and entityId both set to entityId and matching status
	 * CREATED_AS_NEW, points it at base by uuid and registers it in the setUp server, then returns
	 * the artifact the repository created.
	 */
	private ExternalEntityArtifact register(ArtifactBase base, String entityId) {
		ExternalEntityArtifact ea = (ExternalEntityArtifact) bean(ArtifactFactory.class).newArtifact("fileEntityArtifact");
		ea.setName(entityId);
		ea.setStringProperty("entityId", entityId);
		ea.setR_matchingStatus(MatchingStatus.CREATED_AS_NEW.getValue());
		ea.setR_externalEntityOf(new NameUuidPair("", base.get_uuid()));
		ea.setRegisteredIn(new DocumentRelationship(server.get_uuid()));
		return (ExternalEntityArtifact) repository.createArtifact(ea, null, null);
	}

	/**
	 * setMultipleProperty replaces the whole property, so a second call for the same property
	 * keeps only its own targets. The method is static, so it saves through a freshly looked-up
	 * RepositoryService.
	 */
	private static void relate(ArtifactBase from, String property, ArtifactBase... to) {
		List<Relation> relations = new ArrayList<Relation>();
		for (ArtifactBase t : to) {
			relations.add(new DocumentRelationship(t.get_uuid()));
		}
		from.setMultipleProperty(property, relations);
		bean(RepositoryService.class).updateArtifact(from);
	}

	/** The lookups no job of the module calls, and those whose answers the jobs do not show. */
	@Test
	public void lookups() throws DiscoveryException {
		// Builds this shape: Orders implements impl and is provided by Sales, while impl itself is
		// provided by IT; Lone WS has no business service.
		ArtifactBase impl = create("webServiceArtifact", "Orders WS");
		ArtifactBase bs = create("businessServiceArtifact", "Orders");
		ArtifactBase ou1 = create("organizationUnitArtifact", "Sales");
		ArtifactBase ou2 = create("organizationUnitArtifact", "IT");
		relate(bs, "service", impl);
		relate(bs, "providedBy", ou1);
		relate(impl, "providedBy", ou2);
		ArtifactBase lone = create("webServiceArtifact", "Lone WS");
		CategoryBag bag = new CategoryBag();
		bag.getCategories().add(new Category(TAX, "Discovered", TAX + ":discovered"));
		// relate saved impl, so it is read back from the repository before its category bag is set
		// and updated.
		impl = repository.getArtifact(impl.get_uuid());
		impl.setCategoryBag(bag);
		repository.updateArtifact(impl);
		ExternalEntityArtifact ea = register(impl, "e1");

		List<Uuid> impls = Arrays.asList(impl.get_uuid(), lone.get_uuid());
		// An implementation with a business service yields that service's path, one without yields
		// its own "/type/name" path.
		assertEquals(new HashSet<String>(Arrays.asList("/businessServiceArtifact/Orders", "/webServiceArtifact/Lone WS")),
			dao.getBsOrOwnPathForImplementations(impls));
		// With false, the OUs of both the business service (Sales) and the implementation (IT) are
		// collected.
		assertEquals(new HashSet<Uuid>(Arrays.asList(ou1.get_uuid(), ou2.get_uuid())),
			dao.getOuUuidsForImplementation(impls, false));
		// inBusinessService is read in reverse of the business service's "service" relation,
		// giving Orders.
		assertEquals(Collections.singleton(bs.get_uuid()),
			dao.getRelatedUuids(Collections.singletonList(impl.get_uuid()), "inBusinessService"));
		// Only impl's own providedBy target, IT, is returned; the business service's provider is
		// not followed.
		assertEquals(Collections.singleton(ou2.get_uuid()), toUuids(dao.getRelatedArtifacts(
			Collections.singletonList(impl.get_uuid()), "providedBy", ArtifactPartSelector.NAME_DESCRIPTION, true)));
		// true only for impl, which carries the Discovered category; lone has no category and
		// gives false.
		assertTrue(dao.hasServiceDiscoveryTaxonomyDifferentThanGoverned(impl.get_uuid().toString()));
		assertFalse(dao.hasServiceDiscoveryTaxonomyDifferentThanGoverned(lone.get_uuid().toString()));

		// Tasks are linked to this tool, and getFirstScheduledDiscovery selects by its jobClassId.
		ArtifactBase tool = create("toolArtifact", "Discovery tool");
		tool.setStringProperty("jobClassId", "discoveryJob");
		repository.updateArtifact(tool);
		// Run times are now plus 2 days (late), now (disabled) and now plus 1 day (early). The
		// disabled task is skipped despite its earliest time, so early wins, and late wins once
		// early is purged.
		ArtifactBase late = task("late", tool, true, 2);
		task("disabled", tool, false, 0);
		ArtifactBase early = task("early", tool, true, 1);
		assertEquals(early.get_uuid(), dao.getFirstScheduledDiscovery("discoveryJob"));
		// No tool has jobClassId otherJob, so the answer is null.
		assertNull(dao.getFirstScheduledDiscovery("otherJob"));
		repository.purgeArtifact(early);
		assertEquals(late.get_uuid(), dao.getFirstScheduledDiscovery("discoveryJob"));

		// Key e1 resolves through entity ea to impl; e2 was never registered and gives null.
		GenericExternalKey key = new GenericExternalKey(new Object[] {"e1"});
		assertEquals(impl.get_uuid(), dao.findArtifact(ekd, key).get_uuid());
		assertNull(dao.findArtifact(ekd, new GenericExternalKey(new Object[] {"e2"})));
		// "discovered\\files/" is expected back as "/discovered/files": backslash turned to slash,
		// a leading slash added, the trailing one dropped.
		server.setStringProperty("publishLocation", "discovered\\files/");
		repository.updateArtifact(server);
		assertEquals("/discovered/files", dao.getPublishLocationOfServerArtifact(server.get_uuid()));
		// The abstract type is expected to expand to itself followed by its concrete type
		// webServiceArtifact.
		assertEquals(Arrays.asList("implementationArtifact", "webServiceArtifact"),
			Arrays.asList(dao.resolveAbstractArtifactTypes(new String[] {"implementationArtifact"})));

		assertFalse(dao.existsBacExternalEntityArtifact());
		create("bacEntityArtifact", "bac");
		assertTrue(dao.existsBacExternalEntityArtifact());

		// deleted (in the trash), not purged
		new JdbcTemplate(bean(DataSource.class)).update("UPDATE ry_resource SET m_deleted = '1' WHERE id = ?",
			impl.get_localId());
		// Once impl's row is flagged deleted, the map holds ea's uuid, not impl's, under ea's key.
		assertEquals(Collections.singletonMap(key, ea.get_uuid()),
			dao.getDeletedExternalEntityUuidsByExternalKeyDefinition(ekd));
	}

	/**
	 * Creates a task set run time days from now, with the given enabled flag and a tool relation,
	 * then saves it.
	 */
	private ArtifactBase task(String name, ArtifactBase tool, boolean enabled, int days) {
		ArtifactBase task = create("taskArtifact", name);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		task.setProperty("scheduleEnabled", new SimplePropertyValue(PropertyType.BOOLEAN, Boolean.valueOf(enabled)));
		task.setDateProperty("scheduleRunTime", c.getTime());
		task.setRelationProperty("tool", tool.get_uuid());
		repository.updateArtifact(task);
		return task;
	}

	private static Set<Uuid> toUuids(Set<ArtifactBase> artifacts) {
		Set<Uuid> uuids = new HashSet<Uuid>();
		for (ArtifactBase a : artifacts) {
			uuids.add(a.get_uuid());
		}
		return uuids;
	}

	@Test
	public void aclFilterHidesOtherUsersArtifactUntilDefaultAcl() throws DiscoveryException {
		ArtifactBase impl = create("webServiceArtifact", "Private WS");
		register(impl, "p1");
		// An empty entry list leaves the discovery user's artifact invisible to "user" until
		// applyDefaultAcl restores the default entries.
		repository.updateAcl(Collections.singletonList(impl.get_uuid()), Collections.<AclEntry>emptyList());
		GenericExternalKey key = new GenericExternalKey(new Object[] {"p1"});
		login("user");
		assertNull(dao.getArtifactUuidByExternalKey(ekd, key));
		login("discovery");
		repository.applyDefaultAcl(impl.get_uuid(), false);
		login("user");
		assertEquals(impl.get_uuid(), dao.getArtifactUuidByExternalKey(ekd, key));
	}

	@Test
	public void purgeMarksRelationsToPurgedArtifact() {
		ArtifactBase bs = create("businessServiceArtifact", "BS");
		ArtifactBase impl = create("webServiceArtifact", "WS");
		relate(bs, "service", impl);
		repository.purgeArtifact(impl.get_uuid());
		assertNull(repository.getArtifact(impl.get_uuid()));
		List<Relation> relations = repository.getArtifact(bs.get_uuid()).getMultiRelationProperty("service");
		assertEquals(1, relations.size());
		assertTrue(relations.get(0).isDeleted());
		assertNull(relations.get(0).getTargetId());
	}

	/** A key of two properties is listed once, equal to the key of both its values. */
	@Test
	public void listExistingArtifactsWithTwoKeyProperties() throws DiscoveryException {
		ExternalEntityArtifact ea = register(create("webServiceArtifact", "Keyed"), "k1");
		ea.setStringProperty("entityType", "service");
		repository.updateArtifact(ea);
		// Reuses ekd's server and types but declares two key properties, in the order entityId
		// then entityType.
		ExternalKeyDefinition twoKeys = new ExternalKeyDefinition() {
			public Uuid getServerArtifactUuid() {
				return ekd.getServerArtifactUuid();
			}

			public String getServerArtifactType() {
				return ekd.getServerArtifactType();
			}

			public String getExternalEntityArtifactType() {
				return ekd.getExternalEntityArtifactType();
			}

			public String[] getKeyPropertyNames() {
				return new String[] {"entityId", "entityType"};
			}

			public Type[] getKeyPropertyTypes() {
				return new Type[] {Type.TEXT, Type.TEXT};
			}

			public int getKeyPropertyCount() {
				return 2;
			}
		};
		// The key values are expected in the order of getKeyPropertyNames, and the one entity
		// yields exactly one key.
		assertEquals(Collections.singleton(new GenericExternalKey(new Object[] {"k1", "service"})),
			dao.listExistingArtifacts(twoKeys));
	}

	@Test
	public void getArtifactUuidByExternalKeyRefusesTwoArtifactsWithOneKey() {
		// Two entities with the same entityId make the key ambiguous; the DiscoveryException
		// message must name the key value.
		register(create("webServiceArtifact", "A"), "dup");
		register(create("webServiceArtifact", "B"), "dup");
		try {
			dao.getArtifactUuidByExternalKey(ekd, new GenericExternalKey(new Object[] {"dup"}));
			fail("two artifacts with one key");
		} catch (DiscoveryException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("dup"));
		}
	}
}
