/* Stand-in for the host platform: the program's search command (the discovery pages' listings). */
package com.hp.systinet.cli;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import com.hp.systinet.integration.discovery.DiscoveryConstants;
import com.hp.systinet.integration.discovery.ui.DiscoverySearchService;
import com.hp.systinet.persistence.dao.selection.Order;
import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.persistence.spring.dao.hibernate.HibernateQueryFilter;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * {@code search discovered [TAXONOMY_VALUE] | taxonomy TAXONOMY_VALUE | non-discovered TYPE SERVER_UUID}
 * with options {@code --filter PROPERTY=VALUE} (repeatable; a value with % compares with LIKE),
 * {@code --order PROPERTY[:desc]} and {@code --page FIRST:SIZE}: runs the listing of
 * {@link DiscoverySearchService} and prints the total count, then one tab-separated line per bean
 * with its fields that are set ({@code field=value}). A taxonomy value without a colon is a value
 * of the service discovery taxonomy, e.g. {@code rogue}.
 */
public class SearchCommand extends CliCommand {

	@Override
	public String getUsage() {
		return "discovered [TAXONOMY_VALUE] | taxonomy TAXONOMY_VALUE | non-discovered TYPE SERVER_UUID"
			+ " [--filter PROPERTY=VALUE]... [--order PROPERTY[:desc]] [--page FIRST:SIZE]";
	}

	@Override
	public String getDescription() {
		return "lists discovered services, services of a discovery stage, or artifacts not discovered in a server";
	}

	@Override
	public void run(List<String> argv) throws Exception {
		HibernateQueryFilter filter = new HibernateQueryFilter();
		Order order = null;
		Pagination page = null;
		List<String> args = new ArrayList<String>();
		for (int i = 0; i < argv.size(); i++) {
			String a = argv.get(i);
			if (!a.startsWith("--")) {
				args.add(a);
				continue;
			}
			String value = i + 1 < argv.size() ? argv.get(++i) : "";
			int sep = value.indexOf("--filter".equals(a) ? '=' : ':');
			if ("--filter".equals(a) && sep > 0) {
				String v = value.substring(sep + 1);
				filter.add(value.substring(0, sep), v.contains("%") ? HibernateQueryFilter.Operator.LIKE
					: HibernateQueryFilter.Operator.EQ, v);
			} else if ("--order".equals(a) && value.length() > 0) {
				boolean desc = sep > 0 && "desc".equalsIgnoreCase(value.substring(sep + 1));
				order = new Order(sep > 0 ? value.substring(0, sep) : value, !desc);
			} else if ("--page".equals(a) && sep > 0) {
				page = new Pagination(number(value.substring(0, sep)), number(value.substring(sep + 1)));
			} else {
				throw usage();
			}
		}
		String form = args.isEmpty() ? "" : args.get(0);
		DiscoverySearchService search = bean(DiscoverySearchService.class);
		PaginatedResult<?> result;
		if ("discovered".equals(form)) {
			checkArgs(args, 1, 2);
			result = search.findDiscoveredServices(args.size() > 1 ? taxonomyValue(args.get(1)) : null, filter, order,
				page);
		} else if ("taxonomy".equals(form)) {
			checkArgs(args, 2, 2);
			result = search.findServicesByDiscoveryTaxonomy(taxonomyValue(args.get(1)), filter, order, page);
		} else if ("non-discovered".equals(form)) {
			checkArgs(args, 3, 3);
			String type = bean(ArtifactRegistry.class).getArtifactDescriptor(args.get(1)).getSdmName();
			result = search.findNonDiscoveredArtifacts(type, new Uuid(args.get(2)), filter, order, page);
		} else {
			throw usage();
		}
		out.println("total: " + result.getTotalCount());
		for (Object bean : result.getRecords()) {
			out.println(fields(bean));
		}
	}

	/** The full value of the service discovery taxonomy for a value without a colon. */
	private static String taxonomyValue(String value) {
		return value.indexOf(':') < 0 ? DiscoveryConstants.DiscoveryTaxonomy.URI + ":" + value.toLowerCase() : value;
	}

	private int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			throw usage();
		}
	}

	/** The bean's set fields as field=value, tab-separated, in the order the class declares them. */
	private static String fields(Object bean) throws IllegalAccessException {
		StringBuilder sb = new StringBuilder();
		for (Field f : bean.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			f.setAccessible(true);
			Object value = f.get(bean);
			if (value != null) {
				sb.append(sb.length() > 0 ? "\t" : "").append(f.getName()).append('=').append(value);
			}
		}
		return sb.toString();
	}
}
