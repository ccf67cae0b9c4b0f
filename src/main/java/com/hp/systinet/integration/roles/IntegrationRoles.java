package com.hp.systinet.integration.roles;

import com.hp.systinet.integration.discovery.DiscoveryL10n;
import com.hp.systinet.integration.discovery.DiscoveryRuntimeException;
import com.hp.systinet.security.auth.SecurityContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Access checks of the integration module. A role or privilege is granted to the user of the
 * current security context; an administrator holds every one of them.
 */
public final class IntegrationRoles {

	private static final Log log = LogFactory.getLog(IntegrationRoles.class);

	/**
	 * Only static checks; no instance is ever made.
	 */
	private IntegrationRoles() {
	}

	/**
	 * Checks that the current user holds the given role or privilege. It is unchecked, so callers
	 * call it first, before any argument check or repository read, without a throws clause.
	 *
	 * @param roleOrPrivilege name of a role (e.g. "ServiceDiscoveryAdministrator") or of a
	 *        privilege (e.g. "PrivilegeRunServiceDiscovery")
	 * @throws DiscoveryRuntimeException when nobody is logged in or the current user does not hold
	 *         it
	 */
	public static void checkRole(String roleOrPrivilege) {
		SecurityContext context = SecurityContext.current();
		// Without a security context nobody is logged in, which is refused like a missing right.
		if (context == null || !context.hasRoleOrPrivilege(roleOrPrivilege)) {
			// The guard keeps the message from being built when debug logging is off.
			if (log.isDebugEnabled()) {
				// The null test repeats here because this branch is reached both without a context
				// and without the right.
				log.debug("checkRole('" + roleOrPrivilege + "') refused for "
						+ (context == null ? "no user" : context.getUserName()));
			}
			// The refused name is the message argument, so the error tells which role or privilege
			// was missing.
			throw new DiscoveryRuntimeException(new DiscoveryL10n("integrationRoles.err.accessDenied")
					.arg(roleOrPrivilege));
		}
	}
}
