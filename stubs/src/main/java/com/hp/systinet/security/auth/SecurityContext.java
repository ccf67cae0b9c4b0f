/* Stand-in for the host platform: who the current user is and what the user may do. */
package com.hp.systinet.security.auth;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The current user: name, roles and privileges. It is held per thread (inherited by threads the
 * thread starts); {@link #current()} is null when nobody is logged in.
 */
public class SecurityContext {

	private static final InheritableThreadLocal<SecurityContext> CURRENT = new InheritableThreadLocal<SecurityContext>();

	private final String userName;
	private final Set<String> rolesAndPrivileges;
	private final boolean administrator;

	public SecurityContext(String userName, Collection<String> rolesAndPrivileges, boolean administrator) {
		this.userName = userName;
		this.rolesAndPrivileges = Collections.unmodifiableSet(new LinkedHashSet<String>(rolesAndPrivileges));
		this.administrator = administrator;
	}

	/** The current user's context; null when nobody is logged in. */
	public static SecurityContext current() {
		return CURRENT.get();
	}

	/** Makes the context current; null logs out. */
	public static void setCurrent(SecurityContext context) {
		if (context == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(context);
		}
	}

	public String getUserName() {
		return userName;
	}

	/** Role and privilege names the user holds. */
	public Set<String> getRolesAndPrivileges() {
		return rolesAndPrivileges;
	}

	/** True for an administrator or when the user holds the role or privilege. */
	public boolean hasRoleOrPrivilege(String name) {
		return administrator || rolesAndPrivileges.contains(name);
	}

	/** An administrator may do everything. */
	public boolean isAdministrator() {
		return administrator;
	}
}
