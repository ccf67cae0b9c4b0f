/* Stand-in for the host platform: one entry of an artifact's access control list. */
package com.hp.systinet.security.acl;

/**
 * Permits an action on an artifact to a principal: a user name, a role or privilege name, or
 * {@link #EVERYONE}.
 */
public class AclEntry {

	/** The principal that stands for every user. */
	public static final String EVERYONE = "system#everyone";

	private final String principal;
	private final String action;

	public AclEntry(String principal, Action action) {
		this.principal = principal;
		this.action = action.name();
	}

	public String getPrincipal() {
		return principal;
	}

	/** Name of the permitted {@link Action}. */
	public String getAction() {
		return action;
	}
}
