/*
 * Exercises the three DiscoverySearchService searches on example data that discover() finds once,
 * as user discovery. The @Before method logs in as discovery before each test, because
 * accessFilterApplied switches to "user". Results are flattened by line into "name|business
 * service|organization|WSDL file|host" strings, so one string comparison checks every column of a
 * record. names reads names from either of the two bean types the searches return.
 */
package com.hp.systinet.integration.discovery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.systinet.integration.discovery.ContextTestBase;
import com.hp.systinet.integration.discovery.DiscoveryConstants;
import com.hp.systinet.integration.discovery.DiscoveryRuntimeException;
import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.persistence.dao.selection.Order;
import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.persistence.spring.dao.hibernate.HibernateQueryFilter;
import com.hp.systinet.report.ExecutionReportWriter;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.security.acl.AclEntry;
import com.hp.systinet.security.acl.Action;

/**
 * The three searches on the example data (stubs/example/entities.xml) discovered once by user
 * discovery: web service Orders (business service Ordering) and implementation Billing (with a
 * business service created for it), both provided by Operations Team.
 */
public class DiscoverySearchServiceTest extends ContextTestBase {

	private static Uuid server;

	@BeforeClass
	public static void discover() throws Exception {
		login("discovery");
		// The path is relative to the working directory the tests run in.
		server = fileServer("example", new File("stubs/example/entities.xml").toURI().toString());
		bean(ServiceDiscoveryApi.class).discoverArtifacts(server, new String[0], reportContext(new ExecutionReportWriter()));
	}

	@Before
	public void asDiscoveryUser() {
		login("discovery");
	}

	@Test
	public void findDiscoveredServices() {
		// With no filter, order or pagination, Billing is expected before Orders, and only these
		// two are found.
		List<DiscoveredServiceBean> r = discovered(null, null, null).getRecords();
		// Billing has no WSDL, so line prints "null" in that column.
		assertEquals("Billing|Billing|Operations Team|null|billing.example.com", line(r.get(0)));
		assertEquals("Orders|Ordering|Operations Team|orders.wsdl|orders.example.com", line(r.get(1)));
		assertEquals(2, r.size());
	}

	@Test
	public void findServicesByDiscoveryTaxonomy() {
		// Records from this search are expected without business service and organization, which
		// show as null.
		List<DiscoveredServiceBean> r = service().findServicesByDiscoveryTaxonomy(
			DiscoveryConstants.DiscoveryTaxonomy.DISCOVERED_VALUE, null, null, null).getRecords();
		assertEquals(Arrays.asList("Billing|null|null|null|billing.example.com",
			"Orders|null|null|orders.wsdl|orders.example.com"), lines(r));
		// Nothing was marked rogue, so the count for the rogue value is zero.
		assertEquals(0, service().findServicesByDiscoveryTaxonomy(
			DiscoveryConstants.DiscoveryTaxonomy.ROGUE_VALUE, null, null, null).getTotalCount());
	}

	/** Ordering is registered in the server, the business service made for Billing is not. */
	@Test
	public void findNonDiscoveredArtifacts() {
		// With the real server, Ordering counts as discovered and only the business service made
		// for Billing is listed.
		assertEquals(Arrays.asList("Billing"), names(service().findNonDiscoveredArtifacts("businessServiceArtifact",
			server, null, null, null)));
		assertEquals(Arrays.asList("Billing", "Ordering"), names(service().findNonDiscoveredArtifacts(
			"businessServiceArtifact", new Uuid(java.util.UUID.randomUUID().toString()), null, null, null)));
	}

	/** Lists need WRITE_ACL: user sees only what an ACL entry grants, and may not list non-discovered. */
	@Test
	public void accessFilterApplied() {
		login("user");
		// Before any grant, "user" sees no discovered service.
		assertEquals(0, discovered(null, null, null).getTotalCount());
		login("discovery");
		// The name filter picks Orders, whose uuid then gets an ACL entry for "user".
		Uuid orders = discovered(new HibernateQueryFilter().add("name", HibernateQueryFilter.Operator.EQ, "Orders"),
			null, null).getRecords().get(0).getUuid();
		bean(RepositoryService.class).updateAcl(Collections.singletonList(orders),
			Collections.singletonList(new AclEntry("user", Action.WRITE_ACL)));
		login("user");
		assertEquals(Arrays.asList("Orders|Ordering|Operations Team|orders.wsdl|orders.example.com"),
			lines(discovered(null, null, null).getRecords()));
		try {
			// Even with the grant, "user" lacks PrivilegeManageDiscoveredData, so this search must
			// throw with the message checked below.
			service().findNonDiscoveredArtifacts("businessServiceArtifact", server, null, null, null);
			fail();
		} catch (DiscoveryRuntimeException e) {
			assertEquals("Access denied: the current user does not have PrivilegeManageDiscoveredData.",
				e.getMessage());
		}
	}

	@Test
	public void totalCountIndependentOfPage() {
		// Pagination(1, 1) yields Orders, the second record of the default order, while the total
		// count still counts both records.
		PaginatedResult<DiscoveredServiceBean> page = discovered(null, null, new Pagination(1, 1));
		assertEquals(2, page.getTotalCount());
		assertEquals(Arrays.asList("Orders|Ordering|Operations Team|orders.wsdl|orders.example.com"),
			lines(page.getRecords()));
	}

	/** Ordered by the host alias (a subquery column), descending: the reverse of the default order. */
	@Test
	public void orderByMappedAlias() {
		// Descending by host, orders.example.com sorts before billing.example.com.
		assertEquals(Arrays.asList("Orders", "Billing"), names(discovered(null, new Order("host", false), null)));
	}

	private static DiscoverySearchService service() {
		return bean(DiscoverySearchService.class);
	}

	private static PaginatedResult<DiscoveredServiceBean> discovered(HibernateQueryFilter f, Order o, Pagination p) {
		return service().findDiscoveredServices(null, f, o, p);
	}

	/** name|business service|organization|WSDL file|host */
	private static String line(DiscoveredServiceBean b) {
		// Keeps only the part after the last '/', so ".../orders.wsdl" becomes "orders.wsdl"; a
		// missing URL stays null.
		String wsdl = b.getWsdlUrl() == null ? null : b.getWsdlUrl().substring(b.getWsdlUrl().lastIndexOf('/') + 1);
		return b.getName() + "|" + b.getBsName() + "|" + b.getOuName() + "|" + wsdl + "|" + b.getHost();
	}

	private static List<String> lines(List<DiscoveredServiceBean> beans) {
		List<String> lines = new ArrayList<String>();
		for (DiscoveredServiceBean b : beans) {
			lines.add(line(b));
		}
		return lines;
	}

	private static List<String> names(PaginatedResult<?> result) {
		List<String> names = new ArrayList<String>();
		for (Object b : result.getRecords()) {
			names.add(b instanceof SimpleArtifactBean ? ((SimpleArtifactBean) b).getName()
				: ((DiscoveredServiceBean) b).getName());
		}
		return names;
	}
}
