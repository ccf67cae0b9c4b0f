/* Stand-in for the host platform: one entry of an artifact's access control list. */
package com.hp.systinet.security.acl;

/**
 * Permits an action on an artifact to a principal: a user name, a role or privilege name, or
 * {@link #EVERYONE}.
 */
public class AclEntry {

	/** The principal that stands for every user. */
	public static final String EVERYONE = "system#everyone";

	private Long id;
	private Long resourceId;
	private String principal;
	private String action;

	public AclEntry() {
	}

	public AclEntry(String principal, Action action) {
		this.principal = principal;
		this.action = action.name();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/** Database id of the artifact (ry_resource.id). */
	public Long getResourceId() {
		return resourceId;
	}

	public void setResourceId(Long resourceId) {
		this.resourceId = resourceId;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	/** Name of the permitted {@link Action}. */
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return principal + ":" + action;
	}
}
