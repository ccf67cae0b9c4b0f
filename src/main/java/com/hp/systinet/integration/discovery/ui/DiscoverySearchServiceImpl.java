/*
 * Runs three paginated native SQL searches over repository resources: implementations tagged with
 * a service-discovery taxonomy value (two variants), and business services, implementations or
 * organization units not registered in a given server. Each public finder first checks an
 * integration role. It then builds an alias map from bean property names to SQL column expressions
 * and an ordered map of return scalars. The base query passes through the inherited filter helper,
 * an ACL clause and the inherited order helper. paginatedResultForSqlQueryWithParams counts
 * matches, fetches one page and converts each row with a callback that reads columns by position.
 */
package com.hp.systinet.integration.discovery.ui;

import com.hp.systinet.integration.discovery.DiscoveryConstants;
import com.hp.systinet.integration.roles.IntegrationRoles;
import com.hp.systinet.persistence.dao.selection.Order;
import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.persistence.dao.selection.impl.PaginatedResultImpl;
import com.hp.systinet.persistence.spring.dao.hibernate.AliasCallbackMapImpl;
import com.hp.systinet.persistence.spring.dao.hibernate.BasicHibernateDao;
import com.hp.systinet.persistence.spring.dao.hibernate.HQLSetNamedParam;
import com.hp.systinet.persistence.spring.dao.hibernate.HibernateQueryFilter;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.util.PropertiesUtil;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.Authorizer;
import com.hp.systinet.security.auth.SecurityContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.type.Type;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.transaction.annotation.Transactional;

/**
 * Search service for discovered services and non-discovered artifacts,
 * backed by native SQL queries executed through Hibernate.
 *
 */
public class DiscoverySearchServiceImpl
    extends BasicHibernateDao
    implements DiscoverySearchService {

    /**
     * Spring injects this authorizer. createAccessFilterOnRyResource uses it to produce the SQL
     * access-filter fragments that addAclToQuery appends to every query.
     */
    @Autowired
    @Qualifier("security.authorizer")
    private Authorizer authorizer;

    protected static List<Action> LIST_READ_ACTION = new ArrayList<Action>(1);
    static {
        LIST_READ_ACTION.add(Action.READ);
    }

    /**
     * A static one-element list shared by all calls. Each finder passes it to addAclToQuery, so
     * results are limited to resources for which the authorizer grants the current user WRITE_ACL.
     */
    protected static List<Action> LIST_WRITE_ACL_ACTION = new ArrayList<Action>(1);
    static {
        LIST_WRITE_ACL_ACTION.add(Action.WRITE_ACL);
    }

    /**
     * Requires PrivilegeViewDiscoveryPages. If the taxonomy value is null, it defaults to the
     * discovered value. The filter is applied, then WRITE_ACL on t0, then the order, which falls
     * back to name. Each result row becomes a DiscoveredServiceBean with business service and
     * organization unit columns filled in.
     */
    @Transactional(readOnly = true)
    public PaginatedResult<DiscoveredServiceBean> findDiscoveredServices(String discoveryTaxonomyValue, HibernateQueryFilter filter, Order order, Pagination paging)
    {
        // The role is checked before any alias map, query text or parameter is built.
        IntegrationRoles.checkRole("PrivilegeViewDiscoveryPages");

        // Keys are the property names accepted by filter and order. Both "id" and "uuid" map to
        // t0.uuid. "discoverySource" maps to the literal 1, so it always yields the same value.
        Map<String, String> aliasMap = new HashMap<String, String>();
        aliasMap.put("id", C1_ID);
        aliasMap.put("path", C1_PATH);
        aliasMap.put("uuid", C1_UUID);
        aliasMap.put("artifactType", C1_ARTIFACTTYPE);
        aliasMap.put("owner", C1_OWNER);
        aliasMap.put("name", C1_NAME);
        aliasMap.put("description", C1_DESCRIPTION);
        aliasMap.put("document", C1_DOCUMENT);
        aliasMap.put("discovered", C1_DISCOVERED);
        aliasMap.put("wsdlUrl", C1_WSDLURL);
        aliasMap.put("host", C1_HOST);
        aliasMap.put("bsId", C1_BSID);
        aliasMap.put("bsName", C1_BSNAME);
        aliasMap.put("bsUuid", C1_BSUUID);
        aliasMap.put("bsCount", C1_BSCOUNT);
        aliasMap.put("bsDocument", C1_BSDOCUMENT);
        aliasMap.put("ouName", C1_OUNAME);
        aliasMap.put("ouUuid", C1_OUUUID);
        aliasMap.put("ouCount", C1_OUCOUNT);
        aliasMap.put("ouDocument", C1_OUDOCUMENT);
        aliasMap.put("discoverySource", C1_DISCOVERYSOURCE);

        // Wraps the alias map so that the inherited filter and order helpers can turn property
        // names into the SQL expressions above.
        final BasicHibernateDao.AliasCallback aliasCallback = new AliasCallbackMapImpl(aliasMap);

        // The insertion order of this LinkedHashMap fixes the row layout. These 21 scalars give
        // row[0] through row[20], in the order the converter below reads them. The SQL also
        // selects ouId, but it is not registered here. With declared scalars, Hibernate returns
        // only these, so ouId never appears in a row.
        final Map<String, Type> returnTypes = new LinkedHashMap<String, Type>();
        // Every column is declared as STRING, so every converter cast below is a plain String
        // cast, including the counts and the lastSynchronized value.
        returnTypes.put("id", Hibernate.STRING);
        returnTypes.put("path", Hibernate.STRING);
        returnTypes.put("uuid", Hibernate.STRING);
        returnTypes.put("artifactType", Hibernate.STRING);
        returnTypes.put("owner", Hibernate.STRING);
        returnTypes.put("name", Hibernate.STRING);
        returnTypes.put("description", Hibernate.STRING);
        returnTypes.put("document", Hibernate.STRING);
        returnTypes.put("discovered", Hibernate.STRING);
        returnTypes.put("wsdlUrl", Hibernate.STRING);
        returnTypes.put("host", Hibernate.STRING);
        returnTypes.put("bsId", Hibernate.STRING);
        returnTypes.put("bsName", Hibernate.STRING);
        returnTypes.put("bsUuid", Hibernate.STRING);
        returnTypes.put("bsCount", Hibernate.STRING);
        returnTypes.put("bsDocument", Hibernate.STRING);
        returnTypes.put("ouName", Hibernate.STRING);
        returnTypes.put("ouUuid", Hibernate.STRING);
        returnTypes.put("ouCount", Hibernate.STRING);
        returnTypes.put("ouDocument", Hibernate.STRING);
        returnTypes.put("discoverySource", Hibernate.STRING);

        ResultConverterCallback<DiscoveredServiceBean> resultConverter =
            new ResultConverterCallback<DiscoveredServiceBean>() {
                @Override
                public DiscoveredServiceBean convert(Object result) {
                    // Each row is an Object[] in return-type order. For example, row[13] is bsUuid
                    // and row[16] is ouName.
                    Object[] row = (Object[])result;

                    DiscoveredServiceBean bean = new DiscoveredServiceBean();
                    bean.id = (String)row[0];
                    bean.path = (String)row[1];
                    // Only the primary uuid becomes a Uuid. bsUuid and ouUuid stay raw strings.
                    bean.uuid = PropertiesUtil.toUuid((String)row[2]);
                    bean.artifactType = (String)row[3];
                    bean.owner = (String)row[4];
                    bean.name = (String)row[5];
                    bean.description = (String)row[6];
                    bean.document = (String)row[7];
                    bean.discovered = (String)row[8];
                    bean.wsdlUrl = (String)row[9];
                    bean.host = (String)row[10];
                    bean.bsId = (String)row[11];
                    bean.bsName = (String)row[12];
                    bean.bsUuid = (String)row[13];
                    bean.bsCount = (String)row[14];
                    bean.bsDocument = (String)row[15];
                    bean.ouName = (String)row[16];
                    bean.ouUuid = (String)row[17];
                    bean.ouCount = (String)row[18];
                    bean.ouDocument = (String)row[19];
                    bean.discoverySource = (String)row[20];

                    return bean;
                }
            };

        // The base query already has its WHERE clause. Filter and ACL conditions are appended to
        // it, and the order clause comes last.
        String queryString = SQL1_FIND_DISCOVERED_SERVICES;
        // Named parameters collect here. The same list goes to addFilterToQuery, and the filled
        // list is bound to both the count query and the page query.
        final List<Object> params = new ArrayList<Object>();

        // setting parameterized predefined discovery taxonomy value
        if (discoveryTaxonomyValue == null) {
            // A null value falls back to the discovered constant. findServicesByDiscoveryTaxonomy
            // does not do this.
            discoveryTaxonomyValue = DiscoveryConstants.DiscoveryTaxonomy.DISCOVERED_VALUE;
        }
        // Binds the :P_DISC_TAX_VAL placeholder that SQL1 compares with t1c.val.
        params.add(new HQLSetNamedParam(PARAM_DISCOVERY_TAXONOMY_VALUE, discoveryTaxonomyValue));

        // making filtering
        queryString = addFilterToQuery(queryString, filter, params, aliasCallback, true);

        // filtering based on the user's WRITE_ACL permission
        queryString = addAclToQuery(queryString, LIST_WRITE_ACL_ACTION, "t0");

        // making sorting
        if ((order == null) || (order.getProperty() == null)) {
            // A missing order, or one without a property, becomes an order on "name", which the
            // alias map resolves to t1.name_val.
            order = new Order("name", true);
        }
        // Ordering is added after the ACL clause. If it came earlier, the ACL's AND terms would be
        // appended after ORDER BY.
        queryString = addOrderToQuery(order, queryString, aliasCallback);

        // obtaining paginated result
        return paginatedResultForSqlQueryWithParams(queryString, paging, params.toArray(), returnTypes, resultConverter);
    }

// ================== block Query1 ==================

    private static final String C1_ID = "t0.uuid";
    /**
     * Every C1_ expression uses a table alias from SQL1, so changing an alias in the query text
     * requires changing the matching constant here.
     */
    private static final String C1_PATH = "t0.m_path";
    private static final String C1_UUID = "t0.uuid";
    private static final String C1_ARTIFACTTYPE = "t0.fk_artifactType";
    private static final String C1_OWNER = "t0.m_owner";
    private static final String C1_NAME = "t1.name_val";
    private static final String C1_DESCRIPTION = "t1.description_val";
    private static final String C1_DOCUMENT = "t0.name";
    private static final String C1_DISCOVERED = "t2.lastSynchronized_val";
    private static final String C1_WSDLURL = "ojWsdlUrl.val";
    private static final String C1_HOST = "ojHost.val";
    private static final String C1_BSID = "oj1.id";
    private static final String C1_BSNAME = "oj1.name_val";
    private static final String C1_BSCOUNT = "oj2.cnt";
    private static final String C1_BSDOCUMENT = "oj1.document";
    private static final String C1_BSUUID = "oj1.uuid";
    private static final String C1_OUID = "oj3.id";
    private static final String C1_OUNAME = "oj3.name_val";
    private static final String C1_OUCOUNT = "oj4.cnt";
    private static final String C1_OUUUID = "oj3.uuid";
    private static final String C1_OUDOCUMENT = "oj3.document";
    /**
     * A numeric literal, so filtering or sorting on discoverySource compares the constant 1 for
     * every row.
     */
    private static final String C1_DISCOVERYSOURCE = "1";
    private static final String PARAM_DISCOVERY_TAXONOMY_VALUE = "P_DISC_TAX_VAL";

    /**
     * The base is ry_resource t0, joined to ryga_implementation t1 by id. t1c must carry the
     * servicediscovery taxonomy with the bound value, and t2 is an external entity pointing at
     * t0's uuid. oj1 lists each live business service with a service relation to t0, and oj2 holds
     * their count and highest id. The oj2.maxId = oj1.id condition keeps one row per
     * implementation. For linked services 5 and 9, only bsId 9 survives, with bsCount 2. With
     * none, maxId is null and the business service columns stay null. oj3 and oj4 do the same for
     * contacts, reached directly through providedBy or through such a business service; the union
     * counts each contact once.
     */
    private static final String SQL1_FIND_DISCOVERED_SERVICES = "select"
        + " t0.uuid as id,"
        + " t0.m_path as path,"
        + " t0.uuid as uuid,"
        + " t0.fk_artifactType as artifactType,"
        + " t0.m_owner as owner,"
        + " t1.name_val as name,"
        + " t1.description_val as description,"
        + " t0.name as document,"
        + " t2.lastSynchronized_val as discovered,"
        + " ojWsdlUrl.val as wsdlUrl,"
        + " ojHost.val as host,"
        + " oj1.id as bsId,"
        + " oj1.name_val as bsName,"
        + " oj1.uuid as bsUuid,"
        + " oj2.cnt as bsCount,"
        + " oj1.document as bsDocument,"
        + " oj3.id as ouId,"
        + " oj3.name_val as ouName,"
        + " oj3.uuid as ouUuid,"
        + " oj4.cnt as ouCount,"
        + " oj3.document as ouDocument,"
        + " 1 as discoverySource"
        + " from"
        + " ry_resource t0"
        + " left outer join ("  // BUSINESS SERVICE JOIN BLOCK START
        + "   select r.targetId as targetId, x.id as id, a.uuid as uuid, x.name_val as name_val, a.name as document"
        + "   from ry_resource a, ryga_bsnService x, ry_docRel r"
        + "   where a.id = x.id and r.sourceId = x.id and r.rtype = '{http://systinet.com/2005/05/soa/model/property}service'"
        + "     and r.obsolete = '0' and r.deleted = '0' and r.targetDeleted = '0'"
        + " ) oj1 on oj1.targetId = t0.id"                      // single linked service by key
        + " left outer join ("  // BUSINESS SERVICE INJOIN BLOCK1 START
        + "   select r.targetId as targetId, max(x.id) as maxId, count(1) as cnt"
        + "   from ryga_bsnService x, ry_docRel r"
        + "   where r.sourceId = x.id and r.rtype = '{http://systinet.com/2005/05/soa/model/property}service' and r.obsolete = '0' and"
        + "   r.deleted = '0' and r.targetDeleted = '0'"
        + " group by targetId"
        + " ) oj2 on oj2.targetId = t0.id"
        + " left outer join ("  // OU JOIN BLOCK
        + "select q.localId, q.id, q.uuid, q.name_val, q.document from ("
        + "   select r2.targetId as localId, x.id as id, a.uuid as uuid, x.name_val as name_val, a.name as document"
        + "   from ry_resource a, ry_docRel r1, ry_docRel r2, ryga_contact x"
        + "   where a.id = x.id "
        + "     and r1.targetId = x.id and r1.rtype = '{http://systinet.com/2005/05/soa/model/property}providedBy'"
        + "     and r1.obsolete = '0' and r1.deleted = '0' and r1.targetDeleted = '0'"
        + "     and r2.sourceId = r1.sourceId and r2.rtype = '{http://systinet.com/2005/05/soa/model/property}service'"
        + "     and r2.obsolete = '0' and r2.deleted = '0' and r2.targetDeleted = '0'"
        + "  union "
        + "   select r.sourceId as localId, x.id as id, a.uuid as uuid, x.name_val as name_val, a.name as document"
        + "    from ry_resource a, ryga_contact x, ry_docRel r"
        + "    where a.id = x.id and r.targetId = x.id and r.rtype = '{http://systinet.com/2005/05/soa/model/property}providedBy'"
        + "     and r.obsolete = '0' and r.deleted = '0' and r.targetDeleted = '0') q"
        + " ) oj3 on oj3.localId = t0.id"
        + " left outer join ("  // OU INJOIN BLOCK1 START
        + "select q.localId, max(q.xId) as maxId, count(1) as cnt from ("
        + "   select r2.targetId as localId, x.id as xId"
        + "   from ry_docRel r1, ry_docRel r2, ryga_contact x"
        + "   where r1.targetId = x.id "
        + "     and r1.rtype = '{http://systinet.com/2005/05/soa/model/property}providedBy' "
        + "     and r1.obsolete = '0' and r1.deleted = '0' and r1.targetDeleted = '0'"
        + "     and r2.sourceId = r1.sourceId and r2.rtype = '{http://systinet.com/2005/05/soa/model/property}service' "
        + "     and r2.obsolete = '0' and r2.deleted = '0' and r2.targetDeleted = '0'"
        + "  union "
        + "   select r.sourceId as localId, x.id as xId"
        + "   from ryga_contact x, ry_docRel r "
        + "   where r.targetId = x.id and r.rtype = '{http://systinet.com/2005/05/soa/model/property}providedBy' "
        + "     and r.obsolete = '0' and r.deleted = '0' and r.targetDeleted = '0'"
        + "   ) q group by q.localId "
        + " ) oj4 on oj4.localId = t0.id"
        + " , ryga_implementation t1"
        + ", ryga_extEntity t2"
        + " left outer join ("  // WSDL URL
        + "   select x.fk_ryga_extEntity as id, max(x.val) as val"
        + "   from ryga_extEnt_intgrtnPt x where x.name = 'discovery.service.wsdl_url' group by x.fk_ryga_extEntity"
        + " ) ojWsdlUrl on ojWsdlUrl.id = t2.id"
        + " left outer join ("  // HOST
        + "   select x.fk_ryga_extEntity as id, max(x.val) as val"
        + "   from ryga_extEnt_intgrtnPt x where x.name = 'discovery.service.host' group by x.fk_ryga_extEntity"
        + " ) ojHost on ojHost.id = t2.id"
        + ", rygt_ctgryPty t1c"
        + " where t0.id = t1.id"
        + " and t1c.fk_resource_id = t1.id"
        + " and t2.r_externalEntityOf_uuid = t0.uuid"
        + " and t0.m_deleted = '0'"
        + " and t1c.taxUri = 'uddi:systinet.com:taxonomy:integration:servicediscovery'"
        + " and t1c.val = :" + PARAM_DISCOVERY_TAXONOMY_VALUE
        + " and (oj2.maxId is null or oj2.maxId = oj1.id)"
        + " and (oj4.maxId is null or oj4.maxId = oj3.id)";

    /**
     * Requires PrivilegeViewDiscoveryPages. The taxonomy value is bound exactly as given. The
     * external entity t2 must have a live registeredIn relation. Owner, business service and
     * organization unit columns are not read. WSDL URL and host come from correlated subqueries
     * instead of outer joins. The result uses the same bean type as findDiscoveredServices.
     */
    @Transactional(readOnly = true)
    public PaginatedResult<DiscoveredServiceBean> findServicesByDiscoveryTaxonomy(String discoveryTaxonomyValue, HibernateQueryFilter filter, Order order, Pagination paging)
    {
        IntegrationRoles.checkRole("PrivilegeViewDiscoveryPages");

        // These 11 keys are the only properties that filter and order can resolve for this query.
        // There is no owner or bs/ou entry.
        Map<String, String> aliasMap = new HashMap<String, String>();
        aliasMap.put("id", C2_ID);
        aliasMap.put("path", C2_PATH);
        aliasMap.put("uuid", C2_UUID);
        aliasMap.put("artifactType", C2_ARTIFACTTYPE);
        aliasMap.put("name", C2_NAME);
        aliasMap.put("description", C2_DESCRIPTION);
        aliasMap.put("document", C2_DOCUMENT);
        aliasMap.put("discovered", C2_DISCOVERED);
        aliasMap.put("wsdlUrl", C2_WSDLURL);
        aliasMap.put("host", C2_HOST);
        aliasMap.put("discoverySource", C2_DISCOVERYSOURCE);

        final BasicHibernateDao.AliasCallback aliasCallback = new AliasCallbackMapImpl(aliasMap);

        // These 11 scalars set row[0] through row[10]. Because owner is absent, name is row[4]
        // here but row[5] in findDiscoveredServices.
        final Map<String, Type> returnTypes = new LinkedHashMap<String, Type>();
        returnTypes.put("id", Hibernate.STRING);
        returnTypes.put("path", Hibernate.STRING);
        returnTypes.put("uuid", Hibernate.STRING);
        returnTypes.put("artifactType", Hibernate.STRING);
        returnTypes.put("name", Hibernate.STRING);
        returnTypes.put("description", Hibernate.STRING);
        returnTypes.put("document", Hibernate.STRING);
        returnTypes.put("discovered", Hibernate.STRING);
        returnTypes.put("wsdlUrl", Hibernate.STRING);
        returnTypes.put("host", Hibernate.STRING);
        returnTypes.put("discoverySource", Hibernate.STRING);

        ResultConverterCallback<DiscoveredServiceBean> resultConverter =
            new ResultConverterCallback<DiscoveredServiceBean>() {
                @Override
                public DiscoveredServiceBean convert(Object result) {
                    Object[] row = (Object[])result;

                    DiscoveredServiceBean bean = new DiscoveredServiceBean();
                    // Owner and all bs/ou fields of the bean are left at their defaults.
                    bean.id = (String)row[0];
                    bean.path = (String)row[1];
                    bean.uuid = PropertiesUtil.toUuid((String)row[2]);
                    bean.artifactType = (String)row[3];
                    bean.name = (String)row[4];
                    bean.description = (String)row[5];
                    bean.document = (String)row[6];
                    bean.discovered = (String)row[7];
                    bean.wsdlUrl = (String)row[8];
                    bean.host = (String)row[9];
                    bean.discoverySource = (String)row[10];
                    
                    return bean;
                }
            };

        String queryString = SQL2_FIND_DISCOVERED_SERVICES;
        final List<Object> params = new ArrayList<Object>();

        // If discoveryTaxonomyValue is null, it is bound unchanged, and t1c.val = :P_DISC_TAX_VAL
        // cannot match a null in SQL.
        params.add(new HQLSetNamedParam(PARAM_DISCOVERY_TAXONOMY_VALUE, discoveryTaxonomyValue));

        // making filtering
        queryString = addFilterToQuery(queryString, filter, params, aliasCallback);

        // filtering based on the user's WRITE_ACL permission
        queryString = addAclToQuery(queryString, LIST_WRITE_ACL_ACTION, "t0");

        // making sorting
        if ((order == null) || (order.getProperty() == null)) {
            // Falls back to ordering by name, as the other finders do.
            order = new Order("name", true);
        }
        queryString = addOrderToQuery(order, queryString, aliasCallback);

        // obtaining paginated result
        return paginatedResultForSqlQueryWithParams(queryString, paging, params.toArray(), returnTypes, resultConverter);
    }

// ================== block Query2 ==================

    private static final String C2_ID = "t0.uuid";
    /**
     * Aliases follow SQL2: t0 is the resource, t1 the implementation, t2 the external entity.
     */
    private static final String C2_PATH = "t0.m_path";
    private static final String C2_UUID = "t0.uuid";
    private static final String C2_ARTIFACTTYPE = "t0.fk_artifactType";
    private static final String C2_NAME = "t1.name_val";
    private static final String C2_DESCRIPTION = "t1.description_val";
    private static final String C2_DOCUMENT = "t0.name";
    private static final String C2_DISCOVERED = "t2.lastSynchronized_val";
    /**
     * A correlated scalar subquery on t2.id. It is used as the select-list column and as the
     * alias-map target, so filtering or sorting on wsdlUrl repeats the subquery. max() reduces
     * several same-named integration points to one value.
     */
    private static final String C2_WSDLURL =
        "(select max(x.val) from ryga_extEnt_intgrtnPt x where x.fk_ryga_extEntity = t2.id and x.name = 'discovery.service.wsdl_url')";
    private static final String C2_HOST =
        "(select max(x.val) from ryga_extEnt_intgrtnPt x where x.fk_ryga_extEntity = t2.id and x.name = 'discovery.service.host')";
    /**
     * SQL2 places these subqueries and this literal directly into its select list. SQL2 joins the
     * category property and a live registeredIn relation r22 from t2 to any target as inner joins.
     */
    private static final String C2_DISCOVERYSOURCE = "1";

    // WSDL URL and host are read by correlated subqueries in the select clause
    
    private final String SQL2_FIND_DISCOVERED_SERVICES = 
          "select"
        + " t0.uuid as id,"
        + " t0.m_path as path,"
        + " t0.uuid as uuid,"
        + " t0.fk_artifactType as artifactType,"
        + " t1.name_val as name,"
        + " t1.description_val as description,"
        + " t0.name as document,"
        + " t2.lastSynchronized_val as discovered,"
        + " " + C2_WSDLURL + " as wsdlUrl,"
        + " " + C2_HOST + " as host,"
        + " " + C2_DISCOVERYSOURCE + " as discoverySource"
        + " from"
        + " ry_resource t0,"
        + " ryga_implementation t1,"
        + " ryga_extEntity t2,"
        + " rygt_ctgryPty t1c,"
        + " ry_docRel r22"
        + " where"
        + " t0.id = t1.id"
        + " and t2.r_externalEntityOf_uuid = t0.uuid"
        + " and t0.m_deleted = '0'"
        + " and t1c.fk_resource_id = t1.id"
        + " and r22.sourceId = t2.id"
        + " and r22.rtype = '{http://systinet.com/2005/05/soa/model/property}registeredIn'"
        + " and r22.obsolete = '0'"
        + " and r22.deleted = '0'"
        + " and r22.targetDeleted = '0'"
        + " and t1c.taxUri = 'uddi:systinet.com:taxonomy:integration:servicediscovery'"
        + " and t1c.val = :" + PARAM_DISCOVERY_TAXONOMY_VALUE;

    /**
     * In query 3, t2 is the candidate artifact in ry_resource and t3 is its type-specific table,
     * unlike queries 1 and 2, where t2 is the external entity.
     */
    private static final String C3_UUID = "t2.uuid";

    /*
     * The column aliases of the query must match the property names
     * registered as return types.
     */
    private static final String C3_NAME = "t2.d_name";
    private static final String C3_DESCRIPTION = "t2.d_description";
    private static final String C3_OWNER = "t2.m_owner";
    /**
     * Exists only when t3 is joined, which happens in the business service and implementation
     * branches.
     */
    private static final String C3_VERSION = "t3.version_val";
    private static final String PARAM_SERVER_UUID = "P_SERVER_UUID";
    private static final String PARAM_ARTIFACT_TYPE = "P_ARTIFACT_TYPE";

    /**
     * The four columns shared by every artifact type, matching the first four return scalars.
     */
    private static final String SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART1 =
        "SELECT t2.uuid as uuid, t2.d_name as name, t2.d_description as description, t2.m_owner as owner";

    /**
     * Appended only together with a PART4 join, because t3 is defined only there.
     */
    private static final String SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART2_bs_impl = ", t3.version_val as version";

    private static final String SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART3 =
        " FROM ry_resource t2 ";

    /**
     * The inner join keeps only resources that are business services and supplies t3.version_val.
     */
    private static final String SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART4_bs = "INNER JOIN ryga_bsnService t3 ON t3.id = t2.id ";

    /**
     * The inner join keeps only resources that are implementations. Any artifact type other than
     * the two named ones takes this branch.
     */
    private static final String SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART4_impl = "INNER JOIN ryga_implementation t3 ON t3.id = t2.id ";

    // artifacts not registered in the given server
    private static final String SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART5 =
        "LEFT OUTER JOIN ryga_extEntity t0 ON (t0.r_externalEntityOf_uuid = t2.uuid) LEFT OUTER JOIN ry_docRel r01 ON (r01.sourceId = t0.id AND r01.obsolete = '0' AND r01.deleted = '0' AND r01.rtype = '{http://systinet.com/2005/05/soa/model/property}registeredIn') LEFT OUTER JOIN ry_resource t1 ON (t1.id = r01.targetId AND t1.uuid = :" + PARAM_SERVER_UUID +") WHERE t1.id IS NULL AND t2.fk_artifactType = :" + PARAM_ARTIFACT_TYPE;

    /**
     * Requires PrivilegeManageDiscoveredData. Lists artifacts of the given type that are not
     * registered in the server with the given uuid, as SimpleArtifactBeans, filtered, limited by
     * WRITE_ACL on t2, and ordered by name by default. serverArtifactUuid must not be null,
     * because toString() is called on it.
     */
    @Transactional(readOnly = true)
    public PaginatedResult<SimpleArtifactBean> findNonDiscoveredArtifacts(String artifactType, Uuid serverArtifactUuid, HibernateQueryFilter filter, Order order, Pagination paging)
    {
        IntegrationRoles.checkRole("PrivilegeManageDiscoveredData");

        // Maps filter and order properties to columns of the t2 resource.
        Map<String, String> aliasMap = new HashMap<String, String>();
        aliasMap.put("uuid", C3_UUID);
        aliasMap.put("name", C3_NAME);
        aliasMap.put("description", C3_DESCRIPTION);
        aliasMap.put("owner", C3_OWNER);

        // The four fixed scalars are row[0] to row[3]. The version scalar, when added, becomes
        // row[4].
        final Map<String, Type> returnTypes = new LinkedHashMap<String, Type>();
        returnTypes.put("uuid", Hibernate.STRING);
        returnTypes.put("name", Hibernate.STRING);
        returnTypes.put("description", Hibernate.STRING);
        returnTypes.put("owner", Hibernate.STRING);

        // Organization units are read straight from ry_resource, which has no version column. For
        // every other artifact type, "version" is mapped to t3.version_val and registered as a
        // fifth scalar. The converter checks row.length > 4, so this branch and the query assembly
        // below must agree on which types have a version.
        if (!"organizationUnitArtifact".equals(artifactType)) {
            aliasMap.put("version", C3_VERSION);
            returnTypes.put("version", Hibernate.STRING);
        }

        final BasicHibernateDao.AliasCallback aliasCallback = new AliasCallbackMapImpl(aliasMap);

        ResultConverterCallback<SimpleArtifactBean> resultConverter =
            new ResultConverterCallback<SimpleArtifactBean>() {
                @Override
                public SimpleArtifactBean convert(Object result) {
                    Object[] row = (Object[])result;

                    SimpleArtifactBean bean = new SimpleArtifactBean();
                    // row[0] is t2.uuid, the only field converted from a string.
                    bean.setUuid(PropertiesUtil.toUuid((String)row[0]));
                    bean.setName((String)row[1]);
                    bean.setDescription((String)row[2]);
                    bean.setOwner((String)row[3]);
                    if (row.length > 4) {
                        bean.setVersion((String)row[4]);
                    }
                    return bean;
                }
            };

        // Example for "businessServiceArtifact": PART1, then ", t3.version_val as version", then "
        // FROM ry_resource t2 ", then the ryga_bsnService join, then PART5. For an organization
        // unit, the version column and the t3 join are both left out.
        String queryString = SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART1;
        if ("organizationUnitArtifact".equals(artifactType)) {
            // org unit
            queryString += SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART3;
        } else if ("businessServiceArtifact".equals(artifactType)) {
             // business service
            queryString += SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART2_bs_impl + SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART3 + SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART4_bs;
        } else {
            // implementation
            queryString += SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART2_bs_impl + SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART3 + SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART4_impl;
        }
        // PART5 is an anti-join. It outer-joins t2's external entities, their live registeredIn
        // relations, and the target resource only when its uuid equals :P_SERVER_UUID. "t1.id IS
        // NULL" keeps rows without that match. For an artifact with one external entity registered
        // in server A, a query for A drops it, and a query for server B keeps it.
        queryString += SQL3_FIND_NONDISCOVERED_ARTIFACTS_PART5;

        final List<Object> params = new ArrayList<Object>();
        // The same artifactType string that chose the branch above is bound to t2.fk_artifactType.
        params.add(new HQLSetNamedParam(PARAM_ARTIFACT_TYPE, artifactType));
        params.add(new HQLSetNamedParam(PARAM_SERVER_UUID, serverArtifactUuid.toString()));

        // making filtering
        queryString = addFilterToQuery(queryString, filter, params, aliasCallback);

        // filtering based on the user's WRITE_ACL permission
        queryString = addAclToQuery(queryString, LIST_WRITE_ACL_ACTION, "t2");

        // making sorting
        if ((order == null) || (order.getProperty() == null)) {
            order = new Order("name", true);
        }
        // Ordering is appended after the filter and ACL terms.
        queryString = addOrderToQuery(order, queryString, aliasCallback);
    
        // obtaining paginated result
        return paginatedResultForSqlQueryWithParams(queryString, paging, params.toArray(), returnTypes, resultConverter);
    }

// ================== utility functions ==================

    /**
     * Obtains paginated list from SQL query using Hibernate
     *
     * @param sqlQuery SQL query
     * @param paging pagination
     * @param paramValues parameter values
     * @param returnTypes return types
     * @param resultConverter result converter callback (can be null)
     * @param <T> result type
     *
     * @return result
     */
    public <T> PaginatedResult<T> paginatedResultForSqlQueryWithParams(
            final String sqlQuery, Pagination paging, Object[] paramValues, final Map<String, Type> returnTypes, final ResultConverterCallback<T> resultConverter) {
        // The total count is computed from the same SQL and parameter values before any page is
        // fetched. It becomes the PaginatedResult total.
        int count = countForQueryWithParams(sqlQuery, null, paramValues, true);

        List<T> records;
        // The page query runs only when at least one row matches.
        if (count > 0) {
            // The callback runs inside a Hibernate session managed by the template, within the
            // caller's read-only transaction.
            records = getHibernateTemplate().executeFind(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    // Native SQL, so the query text must be valid for the database, not HQL.
                    SQLQuery query = session.createSQLQuery(sqlQuery);

                    // Scalars are added in the map's iteration order. Callers pass a LinkedHashMap
                    // so the converters can read columns by position; a HashMap would scramble the
                    // row[] indexes.
                    if (returnTypes != null && !returnTypes.isEmpty()) {
                        for (Map.Entry<String, Type> entry: returnTypes.entrySet()) {
                            query.addScalar(entry.getKey(), entry.getValue());
                        }
                    }

                    // The inherited paginationForQuery receives the query, the paging and the
                    // positional array of named-parameter objects, and returns the rows of the
                    // requested page.
                    List list = DiscoverySearchServiceImpl.this.paginationForQuery(query, paging, paramValues);

                    // Without a converter, the raw rows are returned as they are and treated as T
                    // without a check.
                    if (resultConverter != null) {
                        // Presized to the page size, so the list does not grow during conversion.
                        List<T> convertedList = new ArrayList<T>(list.size());
                        for (Object o: list) {
                            convertedList.add(resultConverter.convert(o));
                        }
                        return convertedList;
                    } else {
                        return list;
                    }
                }
            });
        } else {
            // A zero count skips the second query. Pagination still goes into the result.
            records = new ArrayList<T>(0);
        }

        // count is the total number of matches, not the size of this page.
        return new PaginatedResultImpl<T>(records, count, paging);
    }

    /**
     * Callback for converting records to POJOs
     * (Function in FP terminology)
     *
     * @param <T> records type
     */
    public interface ResultConverterCallback<T> {
        /**
         * Receives one raw row. Every converter in this class casts it to Object[] and reads
         * columns by return-type position.
         */
        T convert(Object result);
    }

    /**
     * Adds ACL condition to query
     *
     * @param queryString query
     * @param actions actions
     * @param rootTableAlias root table alias
     *
     * @return updated query string
     */
    protected String addAclToQuery(String queryString, List<Action> actions, String rootTableAlias) {
        // Appends to the end of the query text, so callers must call this before adding ORDER BY.
        StringBuilder sb = new StringBuilder(queryString);

        // The check is case-insensitive and searches the whole string, including subqueries, so
        // any " WHERE " anywhere counts as present.
        boolean useAndPrefix = queryString.toUpperCase().contains(" WHERE ");

        // Example: "select * from x" with no WHERE becomes "select * from x WHERE 1=1 ", so the
        // AND group that follows is valid.
        if (!useAndPrefix) {
            // no where is present - we have to add something - never just  AND
            sb.append(" WHERE 1=1 ");
        }

        // With null or empty actions, nothing beyond the optional " WHERE 1=1 " is appended, so no
        // access restriction is added.
        if (actions != null && actions.size() > 0) {
            sb.append(" AND ( ");
            String tableName;
            // A null alias makes the columns refer to ry_resource directly, for example
            // ry_resource.m_owner.
            if (rootTableAlias != null) {
                tableName = rootTableAlias;
            } else {
                tableName = "ry_resource";
            }

            // The first action uses the plain filter, and later ones use the AND-prefixed variant.
            // For [READ, WRITE_ACL], the result is " AND ( READ-filter AND-WRITE_ACL-filter ) ",
            // so every action must be granted. With the one-element list the finders pass, only
            // the plain variant is called.
            boolean appendAnd = false;

            for (int i = 0; i < actions.size(); i++) {
                Action action = actions.get(i);
                // The current security context is read for each action, so the filter reflects the
                // user of the calling thread.
                String acl = createAccessFilterOnRyResource(authorizer, SecurityContext.current(), tableName, action, appendAnd);
                sb.append(acl);
                if (i == 0) {
                    appendAnd = true; // subsequent filters are joined with AND
                }
            }

            sb.append(" ) ");
        }

        return sb.toString();
    }

    /**
     * Builds four column references from the prefix. For "t0", these are t0.m_owner,
     * t0.m_ownerLowerCase, t0.id and t0.m_domainId, so the alias must name a table that has all
     * four columns, which ry_resource aliases do.
     */
    private static String createAccessFilterOnRyResource(Authorizer authorizer, SecurityContext ctx, String tablePrefix, Action action, boolean appendAnd) {
        if (appendAnd) {
            return  authorizer.createResourceAccessFilterPrecededByAnd(
                            ctx, tablePrefix + ".m_owner",
                            tablePrefix + ".m_ownerLowerCase",
                            tablePrefix + ".id",
                            tablePrefix + ".m_domainId",
                            action);
        } else {
            return authorizer.createResourceAccessFilter(
                            ctx, tablePrefix + ".m_owner",
                            tablePrefix + ".m_ownerLowerCase",
                            tablePrefix + ".id",
                            tablePrefix + ".m_domainId",
                            action);
        }
    }
}
