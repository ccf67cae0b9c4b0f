package com.hp.systinet.integration.discovery;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.security.SecurityManager;
import com.hp.systinet.security.auth.SecurityContext;

/**
 * Base of tests that run on the host and module contexts together: each test class gets a fresh
 * in-memory database and the home folder target/test-home.
 */
public abstract class ContextTestBase {

	private static int databases;

	protected static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContexts() {
		System.setProperty("discovery.db.url", "jdbc:h2:mem:discovery" + (++databases) + ";DB_CLOSE_DELAY=-1");
		System.setProperty("discovery.home", new File("target/test-home").getAbsolutePath());
		context = new ClassPathXmlApplicationContext("host-context.xml", "discovery-module-context.xml");
		login("admin");
	}

	@AfterClass
	public static void closeContexts() {
		SecurityContext.setCurrent(null);
		context.close();
		System.clearProperty("discovery.db.url");
	}

	protected static <T> T bean(Class<T> type) {
		return context.getBean(type);
	}

	/** Makes the user (admin, discovery or user of the host context) the current one. */
	protected static SecurityContext login(String userName) {
		return bean(SecurityManager.class).login(userName);
	}

	/** Creates an artifact of the type with the name through the repository, as the current user. */
	protected static ArtifactBase create(String sdmName, String name) {
		ArtifactBase artifact = bean(ArtifactFactory.class).newArtifact(sdmName);
		artifact.setName(name);
		return bean(RepositoryService.class).createArtifact(artifact, null, null);
	}
}
