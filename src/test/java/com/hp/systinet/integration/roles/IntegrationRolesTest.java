/*
 * Checks IntegrationRoles.checkRole against the current SecurityContext. With no context set,
 * every right is refused; with a context, its listed rights pass and any other right is refused
 * with a message naming it. logOut clears the context after each test, so no user carries over to
 * the next.
 */
package com.hp.systinet.integration.roles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.systinet.integration.discovery.DiscoveryRuntimeException;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * checkRole lets through a user holding the right and refuses everybody else, naming the right.
 */
public class IntegrationRolesTest {

	@After
	public void logOut() {
		SecurityContext.setCurrent(null);
	}

	@Test
	public void letsThroughOnlyAUserWithTheRight() {
		// No context has been set yet, so this right is refused.
		assertRefused("PrivilegeViewDiscoveryPages");

		SecurityContext.setCurrent(new SecurityContext("ann",
				Arrays.asList("PrivilegeViewDiscoveryPages", "PrivilegeManageDiscoveredData"), false));
		IntegrationRoles.checkRole("PrivilegeManageDiscoveredData");
		// This right is not in ann's list, so it is refused.
		assertRefused("PrivilegeRunServiceDiscovery");
	}

	private static void assertRefused(String right) {
		try {
			IntegrationRoles.checkRole(right);
			fail(right + " granted");
		} catch (DiscoveryRuntimeException e) {
			assertEquals("Access denied: the current user does not have " + right + ".", e.getMessage());
		}
	}
}
