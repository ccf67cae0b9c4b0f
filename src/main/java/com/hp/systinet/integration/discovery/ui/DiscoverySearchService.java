package com.hp.systinet.integration.discovery.ui;

import com.hp.systinet.persistence.dao.selection.Order;
import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.persistence.spring.dao.hibernate.HibernateQueryFilter;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Service for search & querying artifacts relevant to Discovery.
 */
public interface DiscoverySearchService {

	/**
	 * Finds discovered services complying giving query string, filter and taxonomies. With query string dynamic
	 * filtering script is meant.
	 *
	 * @param discoveryTaxonomyValue value of the service discovery taxonomy the services are categorized with.
	 * @param filter query filter. May be <code>null</code>
	 * @param order specifies sorting of the result. May be <code>null</code>
	 * @param pagination to allow thin reading of big police data. May be <code>null</code>.
	 * @return result of query
	 */
	PaginatedResult<DiscoveredServiceBean> findDiscoveredServices(String discoveryTaxonomyValue, HibernateQueryFilter filter,
	        Order order, Pagination pagination);

	/**
	 * Finds discovered services complying giving query string, filter and taxonomies. With query string dynamic
	 * filtering script is meant.
	 *
	 * @param discoveryTaxonomyValue value of the service discovery taxonomy the services are categorized with.
	 * @param filter query filter. May be <code>null</code>
	 * @param order specifies sorting of the result. May be <code>null</code>
	 * @param pagination to allow thin reading of big police data. May be <code>null</code>.
	 * @return result of query
	 */
	PaginatedResult<DiscoveredServiceBean> findServicesByDiscoveryTaxonomy(String discoveryTaxonomyValue,
	        HibernateQueryFilter filter, Order order, Pagination pagination);

	/**
	 * Finds artifacts, that are not discovered. Result may be filtered by query string and filter.
     *
	 * @param artifactType type of the artifacts to find.
	 * @param serverArtifactUuid UUID of the server artifact the artifacts are not registered in.
     * @param filter query filter. May be <code>null</code>
     * @param order specifies sorting of the result. May be <code>null</code>
     * @param pagination to allow thin reading of big police data. May be <code>null</code>.
     * @return result of query
	 */
	PaginatedResult<SimpleArtifactBean> findNonDiscoveredArtifacts(String artifactType, Uuid serverArtifactUuid, HibernateQueryFilter filter, Order order, Pagination pagination);

}
