/* Stand-in for the host platform: decides access to artifacts from owners and ACL entries. */
package com.hp.systinet.security.acl.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.hp.systinet.security.acl.AclEntry;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.Authorizer;
import com.hp.systinet.security.auth.SecurityContext;

/**
 * Access to an artifact: an administrator may do everything; the owner may do everything with
 * the artifact; another user may do what an ACL entry (table ry_acl, entity daoAclEntry) permits to
 * the user's name, one of the user's roles or privileges, or everyone. An entry for WRITE_ACL also
 * permits WRITE and READ, one for WRITE also READ. Nobody logged in may do nothing.
 */
public class AuthorizerImpl extends HibernateDaoSupport implements Authorizer {

	public String createResourceAccessFilter(SecurityContext context, String ownerColumn, String ownerLowerCaseColumn,
											 String idColumn, String domainIdColumn, Action action) {
		return filter(context, ownerLowerCaseColumn, idColumn, action,
			"SELECT acl.fk_resource_id FROM ry_acl acl WHERE acl.action IN %s AND acl.principal IN %s");
	}

	public String createResourceAccessFilterPrecededByAnd(SecurityContext context, String ownerColumn,
														  String ownerLowerCaseColumn, String idColumn,
														  String domainIdColumn, Action action) {
		return " AND " + createResourceAccessFilter(context, ownerColumn, ownerLowerCaseColumn, idColumn,
			domainIdColumn, action);
	}

	public String createResourceAccessFilterInHql(SecurityContext context, String ownerProperty,
												  String ownerLowerCaseProperty, String localIdProperty,
												  String domainIdProperty, Action action) {
		return filter(context, ownerLowerCaseProperty, localIdProperty, action,
			"SELECT aclEntry.resourceId FROM daoAclEntry aclEntry WHERE aclEntry.action IN %s"
				+ " AND aclEntry.principal IN %s");
	}

	public boolean isAllowed(SecurityContext context, String owner, Long localId, Action action) {
		if (context == null) {
			return false;
		}
		if (context.isAdministrator() || context.getUserName().equalsIgnoreCase(owner)) {
			return true;
		}
		if (localId == null) {
			return false;
		}
		final String sql = "SELECT COUNT(*) FROM ry_acl acl WHERE acl.fk_resource_id = " + localId
			+ " AND acl.action IN " + actions(action) + " AND acl.principal IN " + principals(context);
		Number n = (Number) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				SQLQuery q = session.createSQLQuery(sql);
				return q.uniqueResult();
			}
		});
		return n.intValue() > 0;
	}

	/**
	 * @param aclSelect the query of the ids the ACL permits, with places for the actions and principals
	 */
	private static String filter(SecurityContext context, String ownerLowerCase, String id, Action action,
								 String aclSelect) {
		if (context == null) {
			return "1=0";
		}
		if (context.isAdministrator()) {
			return "1=1";
		}
		return "(" + ownerLowerCase + " = " + quote(context.getUserName().toLowerCase()) + " OR " + id + " IN ("
			+ String.format(aclSelect, actions(action), principals(context)) + "))";
	}

	/** The actions whose entries permit the action, as a quoted list. */
	private static String actions(Action action) {
		List<String> names = new ArrayList<String>();
		for (Action a : Action.values()) {
			if (a.ordinal() >= action.ordinal()) {
				names.add(a.name());
			}
		}
		return list(names);
	}

	/** The user's name, roles, privileges and everyone, as a quoted list. */
	private static String principals(SecurityContext context) {
		List<String> names = new ArrayList<String>(context.getRolesAndPrivileges());
		names.add(context.getUserName());
		names.add(AclEntry.EVERYONE);
		return list(names);
	}

	private static String list(List<String> names) {
		StringBuilder sb = new StringBuilder("(");
		for (String n : names) {
			sb.append(sb.length() > 1 ? ", " : "").append(quote(n));
		}
		return sb.append(")").toString();
	}

	private static String quote(String s) {
		return "'" + s.replace("'", "''") + "'";
	}
}
