/* Stand-in for the host platform: the users of the platform and logging them in. */
package com.hp.systinet.security;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.hp.systinet.security.auth.SecurityContext;

/**
 * Keeps the users (defined in the host context: user name to a comma-separated list of roles and
 * privileges) and logs them in. Users holding the administrator role are administrators.
 */
public class SecurityManager {

	/** The role that makes a user an administrator. */
	private static final String ADMINISTRATOR_ROLE = "administrator";

	private final Map<String, List<String>> users = new LinkedHashMap<String, List<String>>();

	/**
	 * @param users user name to comma-separated role and privilege names
	 */
	public void setUsers(Map<String, String> users) {
		this.users.clear();
		for (Map.Entry<String, String> e : users.entrySet()) {
			List<String> names = new ArrayList<String>();
			for (String n : e.getValue().split(",")) {
				if (n.trim().length() > 0) {
					names.add(n.trim());
				}
			}
			this.users.put(e.getKey(), names);
		}
	}

	/** The user names. */
	public List<String> getUserNames() {
		return new ArrayList<String>(users.keySet());
	}

	/**
	 * The context of the user.
	 *
	 * @throws IllegalArgumentException for an unknown user
	 */
	public SecurityContext getSecurityContext(String userName) {
		List<String> names = users.get(userName);
		if (names == null) {
			throw new IllegalArgumentException("Unknown user: " + userName);
		}
		return new SecurityContext(userName, names, names.contains(ADMINISTRATOR_ROLE));
	}

	/**
	 * Makes the user the current one.
	 *
	 * @throws IllegalArgumentException for an unknown user
	 */
	public SecurityContext login(String userName) {
		SecurityContext context = getSecurityContext(userName);
		SecurityContext.setCurrent(context);
		return context;
	}
}
