/* Stand-in for the host platform: publishes WSDL documents into the repository. */
package com.hp.systinet.publishing.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.hp.systinet.publishing.Publisher;
import com.hp.systinet.publishing.PublisherResult;
import com.hp.systinet.publishing.exceptions.PublishingException;
import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.publishing.struct.ResourceStatus;
import com.hp.systinet.publishing.wsdl.WsdlOptions;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.location.LocationPath;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.generated.artifacts.EndpointArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WebServiceArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WsdlArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.repository.util.PropertiesUtil;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.Authorizer;
import com.hp.systinet.security.auth.SecurityContext;

/**
 * Publishes a WSDL document; a new instance per use (a prototype bean).
 * <p>
 * {@link #prepare} reads the WSDL at the input's URL and prepares its records without writing
 * anything. Record 0 is the WSDL artifact, with originUrl = the URL, at the input's location:
 * IDENTICAL (the stored artifact) when a live WSDL artifact with that origin URL exists, NEW
 * otherwise. With decomposition IMPLEMENTATIONS every wsdl:service adds a webServiceArtifact record
 * (serviceName, serviceNamespace, definition relation to the WSDL) followed by one endpointArtifact
 * record per port with an address (address, and an endpoint relation from the web service). A web
 * service is IDENTICAL when a live one with the same service name and namespace exists (one linked
 * to the WSDL first), an endpoint when that web service already has an endpoint with the address. A
 * WSDL that cannot be read gives one INVALID record with the reason and no artifact; a service
 * without a name an INVALID record. Every record but the WSDL's has the WSDL's record as its primary
 * record. New artifacts get their UUIDs and relations when prepared, and are created in the
 * location's folder.
 * </p>
 * <p>
 * {@link #save} creates the NEW artifacts and updates the IDENTICAL ones (the WSDL artifact itself
 * is not rewritten) through the repository, in the creation domain. It checks first that the
 * current user may write them, so a refused save leaves the repository (and its transaction)
 * untouched.
 * </p>
 */
public class PublisherImpl extends HibernateDaoSupport implements Publisher {

	private static final Log log = LogFactory.getLog(PublisherImpl.class);

	@Autowired
	private RepositoryService repositoryService;

	@Autowired
	private ArtifactFactory artifactFactory;

	@Autowired
	@Qualifier("security.authorizer")
	private Authorizer authorizer;

	private String creationDomain;

	private WsdlOptions options;

	public void setCreationDomain(String domainId) {
		this.creationDomain = domainId;
	}

	/** Not kept: the stand-in reads documents straight from their URLs and keeps no temporary files. */
	public void setRootDir(File rootDir) {
	}

	/** The decomposition of the options decides whether {@link #prepare} adds the services. */
	public void setOptions(WsdlOptions options) {
		this.options = options;
	}

	/**
	 * Prepares the WSDL at the input's URL; its services and endpoints too when the options say
	 * IMPLEMENTATIONS.
	 */
	public PublisherResult prepare(PublisherInput input) {
		boolean implementations = options != null
			&& options.getDecomposition() == WsdlOptions.DecompositionType.IMPLEMENTATIONS;
		return prepare(input.getUrl(), input.getLocation(), null, implementations, null);
	}

	/**
	 * Prepares the WSDL at the input's URL with its services.
	 *
	 * @param services the services to prepare; null for all
	 */
	PublisherResult prepareImplementations(PublisherInput input, List<QName> services) {
		return prepare(input.getUrl(), input.getLocation(), null, true, services);
	}

	/**
	 * Prepares the stored WSDL artifact again from its origin URL, with its services.
	 *
	 * @param services the services to prepare; null for all
	 * @throws PublishingException when there is no such WSDL artifact or it has no origin URL
	 */
	PublisherResult prepareImplementations(Uuid wsdlArtifactUuid, List<QName> services) throws PublishingException {
		ArtifactBase artifact = repositoryService.getArtifact(wsdlArtifactUuid);
		if (!(artifact instanceof WsdlArtifact)) {
			throw new PublishingException("No WSDL artifact " + wsdlArtifactUuid);
		}
		WsdlArtifact wsdl = (WsdlArtifact) artifact;
		if (wsdl.getOriginUrl() == null || wsdl.getOriginUrl().getUrl() == null) {
			throw new PublishingException("The WSDL artifact " + wsdlArtifactUuid + " has no origin URL");
		}
		return prepare(wsdl.getOriginUrl().getUrl(), wsdl.get_path(), wsdl, true, services);
	}

	/**
	 * Reads the WSDL and prepares the records.
	 *
	 * @param location path of a new WSDL artifact (its folder holds the other new artifacts)
	 * @param wsdl the stored WSDL artifact; null to look it up by its origin URL
	 */
	private PublisherResult prepare(String url, String location, WsdlArtifact wsdl, boolean implementations,
									List<QName> services) {
		PublisherResultImpl result = new PublisherResultImpl();
		WsdlDocument document;
		try {
			document = WsdlDocument.read(url);
		} catch (PublishingException e) {
			log.debug("Invalid WSDL " + url, e);
			result.add(PublisherRecordImpl.invalid(e, null, url));
			return result;
		}
		String folder = location == null ? null : folderOf(location);
		if (wsdl == null) {
			wsdl = findWsdl(url);
		}
		PublisherRecordImpl wsdlRecord;
		if (wsdl != null) {
			wsdlRecord = PublisherRecordImpl.valid(wsdl, ResourceStatus.IDENTICAL, null, url, folder);
		} else {
			wsdl = (WsdlArtifact) artifactFactory.newArtifact("wsdlArtifact");
			wsdl.set_uuid(PropertiesUtil.newUuid());
			String name = location == null ? null : nameOf(location);
			wsdl.setName(name == null || name.length() == 0 ? url.substring(url.lastIndexOf('/') + 1) : name);
			wsdl.setOriginUrl(new NameUrlPair(wsdl.getName(), url));
			wsdlRecord = PublisherRecordImpl.valid(wsdl, ResourceStatus.NEW, null, url, folder);
		}
		result.add(wsdlRecord);
		if (implementations) {
			for (WsdlDocument.Service service : document.getServices()) {
				if (service.getName() == null) {
					result.add(PublisherRecordImpl.invalid(new PublishingException("A wsdl:service of " + url
						+ " has no name"), wsdlRecord, url));
				} else if (services == null || services.contains(service.getName())) {
					prepareService(result, wsdlRecord, service, folder);
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Prepared " + url + ": " + result.list());
		}
		return result;
	}

	/** Adds the records of the web service and its endpoints. */
	private void prepareService(PublisherResultImpl result, PublisherRecordImpl wsdlRecord,
								WsdlDocument.Service service, String folder) {
		Uuid wsdlUuid = wsdlRecord.getArtifact().get_uuid();
		String url = wsdlRecord.getUrl();
		WebServiceArtifact ws = findWebService(service.getName(), wsdlUuid);
		Map<String, EndpointArtifact> endpoints = new HashMap<String, EndpointArtifact>();
		if (ws != null) {
			if (!hasRelation(ws.getDefinitionGroup(), wsdlUuid)) {
				ws.getDefinitionGroup().add(0, new DocumentRelationship(wsdlUuid));
			}
			for (DocumentRelationship dr : ws.getEndpointGroup()) {
				ArtifactBase endpoint = dr.isDeleted() ? null : repositoryService.getArtifact(dr.getTargetId());
				if (endpoint instanceof EndpointArtifact) {
					endpoints.put(((EndpointArtifact) endpoint).getAddress(), (EndpointArtifact) endpoint);
				}
			}
			result.add(PublisherRecordImpl.valid(ws, ResourceStatus.IDENTICAL, wsdlRecord, url, folder));
		} else {
			ws = (WebServiceArtifact) artifactFactory.newArtifact("webServiceArtifact");
			ws.set_uuid(PropertiesUtil.newUuid());
			ws.setName(service.getName().getLocalPart());
			ws.setServiceName(service.getName().getLocalPart());
			ws.setServiceNamespace(service.getName().getNamespaceURI());
			ws.getDefinitionGroup().add(new DocumentRelationship(wsdlUuid));
			result.add(PublisherRecordImpl.valid(ws, ResourceStatus.NEW, wsdlRecord, url, folder));
		}
		for (Map.Entry<String, String> port : service.getAddresses().entrySet()) {
			EndpointArtifact endpoint = endpoints.get(port.getValue());
			if (endpoint != null) {
				result.add(PublisherRecordImpl.valid(endpoint, ResourceStatus.IDENTICAL, wsdlRecord, url, folder));
			} else {
				endpoint = (EndpointArtifact) artifactFactory.newArtifact("endpointArtifact");
				endpoint.set_uuid(PropertiesUtil.newUuid());
				endpoint.setName(port.getKey());
				endpoint.setAddress(port.getValue());
				endpoints.put(port.getValue(), endpoint);
				ws.getEndpointGroup().add(new DocumentRelationship(endpoint.get_uuid()));
				result.add(PublisherRecordImpl.valid(endpoint, ResourceStatus.NEW, wsdlRecord, url, folder));
			}
		}
	}

	/**
	 * Creates the NEW artifacts and updates the IDENTICAL ones except the document's own; the web
	 * services last, after the artifacts their relations point at.
	 *
	 * @throws PublishingException when the document could not be read or the repository refuses
	 */
	public void save(PublisherResult result) throws PublishingException {
		List<PublisherRecordImpl> records = ((PublisherResultImpl) result).list();
		if (records.get(0).getArtifact() == null) {
			throw records.get(0).getReason();
		}
		checkWritable(records);
		List<PublisherRecordImpl> services = new ArrayList<PublisherRecordImpl>();
		try {
			for (PublisherRecordImpl record : records) {
				if (record.getArtifact() instanceof WebServiceArtifact) {
					services.add(record);
				} else {
					save(record);
				}
			}
			for (PublisherRecordImpl record : services) {
				save(record);
			}
		} catch (RuntimeException e) {
			throw new PublishingException("Cannot save the artifacts of " + records.get(0).getUrl() + ": "
				+ e.getMessage(), e);
		}
	}

	private void save(PublisherRecordImpl record) {
		if (record.getArtifact() == null) {
			return;
		}
		if (record.getStatus() == ResourceStatus.NEW) {
			repositoryService.createArtifact(record.getArtifact(), record.getFolder(), creationDomain);
		} else if (isToUpdate(record)) {
			repositoryService.updateArtifact(record.getArtifact());
		}
	}

	/** True for a stored artifact that save writes: any but the document's own. */
	private static boolean isToUpdate(PublisherRecordImpl record) {
		return record.getArtifact() != null && record.getStatus() == ResourceStatus.IDENTICAL
			&& record.getPrimaryRecord() != null;
	}

	/**
	 * @throws PublishingException when nobody is logged in or the user may not write an artifact to update
	 */
	private void checkWritable(List<PublisherRecordImpl> records) throws PublishingException {
		SecurityContext context = SecurityContext.current();
		if (context == null) {
			throw new PublishingException("Nobody is logged in");
		}
		for (PublisherRecordImpl record : records) {
			ArtifactBase artifact = record.getArtifact();
			if (isToUpdate(record)
				&& !authorizer.isAllowed(context, artifact.get_owner(), artifact.get_localId(), Action.WRITE)) {
				throw new PublishingException("The user " + context.getUserName() + " may not change " + artifact);
			}
		}
	}

	/** The live WSDL artifact with the origin URL that the current user may read; null when there is none. */
	private WsdlArtifact findWsdl(String url) {
		for (Object uuid : getHibernateTemplate().find("SELECT w._uuid FROM wsdlArtifact w "
			+ "WHERE w._deleted = '0' AND w.originUrl.url = ? ORDER BY w._localId", url)) {
			ArtifactBase artifact = repositoryService.getArtifact((Uuid) uuid);
			if (artifact instanceof WsdlArtifact) {
				return (WsdlArtifact) artifact;
			}
		}
		return null;
	}

	/**
	 * The live web service with the name that the current user may read, preferring one whose
	 * definition relations hold the WSDL; null when there is none.
	 */
	private WebServiceArtifact findWebService(QName name, Uuid wsdlUuid) {
		List<?> uuids;
		if (name.getNamespaceURI().length() == 0) {
			uuids = getHibernateTemplate().find("SELECT w._uuid FROM webServiceArtifact w WHERE w._deleted = '0' "
				+ "AND w.serviceName = ? AND (w.serviceNamespace IS NULL OR w.serviceNamespace = '') "
				+ "ORDER BY w._localId", name.getLocalPart());
		} else {
			uuids = getHibernateTemplate().find("SELECT w._uuid FROM webServiceArtifact w WHERE w._deleted = '0' "
				+ "AND w.serviceName = ? AND w.serviceNamespace = ? ORDER BY w._localId", name.getLocalPart(),
				name.getNamespaceURI());
		}
		WebServiceArtifact first = null;
		for (Object uuid : uuids) {
			ArtifactBase artifact = repositoryService.getArtifact((Uuid) uuid);
			if (artifact instanceof WebServiceArtifact) {
				WebServiceArtifact ws = (WebServiceArtifact) artifact;
				if (hasRelation(ws.getDefinitionGroup(), wsdlUuid)) {
					return ws;
				}
				if (first == null) {
					first = ws;
				}
			}
		}
		return first;
	}

	private static boolean hasRelation(List<DocumentRelationship> relations, Uuid target) {
		for (DocumentRelationship dr : relations) {
			if (!dr.isDeleted() && target.equals(dr.getTargetId())) {
				return true;
			}
		}
		return false;
	}

	/** The folder of a repository path: "/" for a path at the top. */
	private static String folderOf(String path) {
		String p = new LocationPath(path).getPath();
		int i = p.lastIndexOf('/');
		return i <= 0 ? "/" : p.substring(0, i);
	}

	/** The last segment of a repository path. */
	private static String nameOf(String path) {
		String p = new LocationPath(path).getPath();
		return p.substring(p.lastIndexOf('/') + 1);
	}
}
