package com.hp.systinet.integration.roles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.systinet.integration.discovery.DiscoveryRuntimeException;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

/**
 * checkRole lets through a user holding the right and refuses everybody else.
 */
public class IntegrationRolesTest {

	@After
	public void logOut() {
		SecurityContext.setCurrent(null);
	}

	@Test
	public void userWithPrivilegePasses() {
		SecurityContext.setCurrent(new SecurityContext("ann",
				Arrays.asList("PrivilegeViewDiscoveryPages", "PrivilegeManageDiscoveredData"), false));

		IntegrationRoles.checkRole("PrivilegeManageDiscoveredData");
	}

	@Test
	public void userWithoutPrivilegeIsRefused() {
		SecurityContext.setCurrent(new SecurityContext("bob",
				Collections.singletonList("PrivilegeViewDiscoveryPages"), false));
		try {
			IntegrationRoles.checkRole("PrivilegeRunServiceDiscovery");
			fail("bob may not run discovery");
		} catch (DiscoveryRuntimeException e) {
			assertEquals("Access denied: the current user does not have PrivilegeRunServiceDiscovery.",
					e.getMessage());
		}
	}

	@Test(expected = DiscoveryRuntimeException.class)
	public void nobodyLoggedInIsRefused() {
		IntegrationRoles.checkRole("PrivilegeViewDiscoveryPages");
	}
}
