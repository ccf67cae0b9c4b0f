/* Stand-in for the host platform: the program's show command. */
package com.hp.systinet.cli;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyType;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.repository.sdm.propertytypes.NameUuidPair;
import com.hp.systinet.repository.sdm.propertytypes.NameValuePair;

/**
 * {@code show UUID}: the artifact's system properties, every property that has a value, its
 * categories, its outgoing relations (property, target), the relations of other artifacts that point
 * at it (their property, source) and its governance record. Values are written as create takes them.
 */
public class ShowCommand extends CliCommand {

	@Override
	public String getUsage() {
		return "UUID";
	}

	@Override
	public String getDescription() {
		return "shows properties, categories, outgoing and incoming relations and the governance record";
	}

	@Override
	public void run(List<String> args) {
		checkArgs(args, 1, 1);
		ArtifactBase a = artifact(args.get(0));
		ArtifactDescriptor ad = bean(ArtifactRegistry.class).getArtifactDescriptor(a.get_artifactSdmName());
		out.println("uuid: " + a.get_uuid());
		out.println("type: " + ad.getSdmName() + " (" + ad.getLabel() + ")");
		out.println("path: " + a.get_path());
		out.println("owner: " + a.get_owner() + ", domain: " + a.get_domainId() + ", revision: " + a.get_revision()
			+ (a.is_deleted() ? ", deleted" : ""));
		out.println("discovery stage: " + stage(a));
		out.println("properties:");
		for (PropertyDescriptor pd : ad.enumerateProperties()) {
			if (!pd.isRelationship() && pd.getType() != PropertyType.CATEGORY_BAG) {
				for (SinglePropertyValue v : values(a.getProperty(pd.getPropertyName()))) {
					out.println("  " + pd.getPropertyName() + " = " + text(v));
				}
			}
		}
		out.println("categories:");
		if (a.getCategoryBag() != null && a.getCategoryBag().getCategories() != null) {
			for (Category c : a.getCategoryBag().getCategories()) {
				out.println("  " + text(c));
			}
		}
		out.println("outgoing relations:");
		for (PropertyDescriptor pd : ad.enumerateRelations()) {
			if (!pd.isIncomingRelationship()) {
				for (SinglePropertyValue v : values(a.getProperty(pd.getPropertyName()))) {
					Relation r = (Relation) v;
					out.println("  " + pd.getPropertyName() + " -> " + describe(r.getTargetId())
						+ (r.isDeleted() ? " (deleted)" : ""));
				}
			}
		}
		out.println("incoming relations:");
		for (Object o : incoming(a.get_uuid())) {
			Object[] row = (Object[]) o;
			String property = ((String) row[1]).substring(PropertyDescriptor.RELATION_TYPE_PREFIX.length());
			out.println("  " + property + " <- " + describe(new Uuid((String) row[0])));
		}
		out.println("governance: " + governance(a.get_uuid()));
	}

	/** Source UUID and relation type of the live relations that point at the artifact. */
	private List<?> incoming(final Uuid uuid) {
		return (List<?>) new HibernateTemplate(bean(SessionFactory.class)).execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				return session.createSQLQuery("SELECT s.uuid, r.rtype FROM ry_docRel r "
					+ "JOIN ry_resource s ON s.id = r.sourceId JOIN ry_resource t ON t.id = r.targetId "
					+ "WHERE t.uuid = :uuid AND r.obsolete = '0' AND r.deleted = '0' ORDER BY r.rtype, r.id")
					.setParameter("uuid", uuid.toString()).list();
			}
		});
	}

	/** UUID, type and name of an artifact; "(not readable)" when the current user may not read it. */
	private String describe(Uuid uuid) {
		ArtifactBase other = uuid == null ? null : bean(RepositoryService.class).getArtifact(uuid);
		return uuid + (other == null ? " (not readable)" : " " + other.get_artifactSdmName() + " " + other.getName());
	}

	private static List<SinglePropertyValue> values(PropertyValue v) {
		if (v == null) {
			return Collections.emptyList();
		}
		return v instanceof MultiplePropertyValue ? (MultiplePropertyValue) v
			: Collections.singletonList((SinglePropertyValue) v);
	}

	/** The value as create takes it. */
	private static String text(SinglePropertyValue v) {
		if (v instanceof Category) {
			Category c = (Category) v;
			return c.getTaxonomyURI() + "#" + c.getVal() + "#" + c.getName();
		}
		if (v instanceof NameValuePair) {
			return pair(((NameValuePair) v).getName(), ((NameValuePair) v).getVal());
		}
		if (v instanceof NameUrlPair) {
			return pair(((NameUrlPair) v).getName(), ((NameUrlPair) v).getUrl());
		}
		if (v instanceof NameUuidPair) {
			return pair(((NameUuidPair) v).getName(), String.valueOf(((NameUuidPair) v).getUuid()));
		}
		Object value = v.getValue();
		return value instanceof Date ? (String) PropertyType.TEXT.convert(value) : String.valueOf(value);
	}

	private static String pair(String name, String value) {
		return name == null || name.length() == 0 ? value : name + "=" + value;
	}
}
