/* Stand-in for the host platform: decides access to artifacts. */
package com.hp.systinet.security.acl;

import com.hp.systinet.security.auth.SecurityContext;

/**
 * Builds the access filters that queries add for an action, from the owner columns and the ACL
 * entries of artifacts. The column arguments name the owner, lower-case owner, id and domain
 * columns (SQL) or properties (HQL) of the queried alias. A filter is never empty: an administrator
 * gets an always-true condition, nobody logged in an always-false one.
 */
public interface Authorizer {

	/** SQL condition. */
	String createResourceAccessFilter(SecurityContext context, String ownerColumn, String ownerLowerCaseColumn,
									  String idColumn, String domainIdColumn, Action action);

	/** SQL condition preceded by " AND ". */
	String createResourceAccessFilterPrecededByAnd(SecurityContext context, String ownerColumn,
												   String ownerLowerCaseColumn, String idColumn,
												   String domainIdColumn, Action action);

	/** HQL condition. */
	String createResourceAccessFilterInHql(SecurityContext context, String ownerProperty,
										   String ownerLowerCaseProperty, String localIdProperty,
										   String domainIdProperty, Action action);

	/** True when the user may do the action on the artifact with the owner and database id. */
	boolean isAllowed(SecurityContext context, String owner, Long localId, Action action);
}
