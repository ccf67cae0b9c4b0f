package com.hp.systinet.integration.discovery;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.hp.systinet.integration.discovery.impl.DiscoveryProcessContextERImpl;
import com.hp.systinet.report.ExecutionReportWriter;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.security.SecurityManager;
import com.hp.systinet.security.auth.SecurityContext;

/**
 * Base of tests that run on the host and module contexts together: each test class gets a fresh
 * in-memory database and the home folder target/test-home.
 */
public abstract class ContextTestBase {

	/**
	 * Incremented per test class, so classes run in one JVM never share a database.
	 */
	private static int databases;

	protected static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContexts() {
		// Worked example: the first class gets jdbc:h2:mem:discovery1, the second discovery2.
		// DB_CLOSE_DELAY=-1 keeps the H2 in-memory database while no connection is open. Both
		// properties are set before the contexts are built so the contexts can read them.
		System.setProperty("discovery.db.url", "jdbc:h2:mem:discovery" + (++databases) + ";DB_CLOSE_DELAY=-1");
		System.setProperty("discovery.home", new File("target/test-home").getAbsolutePath());
		context = new ClassPathXmlApplicationContext("host-context.xml", "discovery-module-context.xml");
		// Tests run as admin unless they log in as another user.
		login("admin");
	}

	@AfterClass
	public static void closeContexts() {
		// The current user is cleared before the close, so no login carries over to the next test
		// class.
		SecurityContext.setCurrent(null);
		context.close();
		// Cleared so the next class sets its own database URL.
		System.clearProperty("discovery.db.url");
	}

	protected static <T> T bean(Class<T> type) {
		return context.getBean(type);
	}

	/** Makes the user (admin, discovery or user of the host context) the current one. */
	protected static void login(String userName) {
		bean(SecurityManager.class).login(userName);
	}

	/** Creates an artifact of the type with the name through the repository, as the current user. */
	protected static ArtifactBase create(String sdmName, String name) {
		ArtifactBase artifact = bean(ArtifactFactory.class).newArtifact(sdmName);
		artifact.setName(name);
		// The returned artifact is the one the caller keeps using.
		return bean(RepositoryService.class).createArtifact(artifact, null, null);
	}

	/** Creates a server of the file discovery source reading the entity file at the URL. */
	protected static Uuid fileServer(String name, String url) {
		ArtifactBase server = create("fileServerArtifact", name);
		server.setStringProperty("url", url);
		// The URL is set after creation, so a second update is needed for it to be stored.
		bean(RepositoryService.class).updateArtifact(server);
		return server.get_uuid();
	}

	/** The report context the program builds for a discovery run. */
	protected static DiscoveryProcessContextERImpl reportContext(ExecutionReportWriter writer) {
		return new DiscoveryProcessContextERImpl(writer, new SdmUiLabelResolver(bean(ArtifactRegistry.class)));
	}
}
