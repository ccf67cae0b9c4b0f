package com.hp.systinet.integration.discovery.ui;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Bean for query results of {@link DiscoverySearchService}.
 */
public class DiscoveredServiceBean {
    /**
     * The fields are protected and the constructor is protected, so instances are created and
     * filled by subclasses or by classes in this package. Every field starts as null until its
     * setter is called.
     */
    protected String id;

    protected String path;

    /**
     * This is the only field typed as Uuid. The business service and organization UUIDs below are
     * held as plain strings, so comparing them with this value needs a conversion first.
     */
    protected Uuid uuid;

    protected String artifactType;

    protected String owner;

    protected String name;

    protected String description;

    protected String document;

    /**
     * The discovery date is held as text already formatted for display. Sorting or comparing it as
     * a date requires parsing it back.
     */
    protected String discovered;

    protected String wsdlUrl;

    protected String host;

    /**
     * The bs fields describe a business service that aggregates the discovered one. When no such
     * service matches, they stay null.
     */
    protected String bsId;

    protected String bsName;

    protected String bsUuid;

    /**
     * The count is a String, not a number. Arithmetic needs parsing, and a null value means no
     * count was set.
     */
    protected String bsCount;

    protected String bsDocument;

    /**
     * The ou fields mirror the bs fields for an organization that matches the discovered service.
     * Their name, UUID, count and document stay null when there is no match.
     */
    protected String ouName;

    protected String ouUuid;

    protected String ouCount;

    protected String ouDocument;

    protected String discoverySource;

    /**
     * Constructor.
     */
    protected DiscoveredServiceBean() {
    }

    /**
     * Returns affected artifact id.
     *
     * @return id of affected artifact
     */
    public String getId() {
        // The getters return the stored references as they are, with no copying or defaults.
        // Callers must handle null for any property that was never set.
        return id;
    }

    /**
     * Sets artifact id.
     *
     * @param id of affected artifact
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns affected artifact path.
     *
     * @return path of affected artifact
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets path of the artifact.
     *
     * @param path path of the artifact
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns artifact UUID.
     *
     * @return UUID of artifact.
     */
    public Uuid getUuid() {
        return uuid;
    }

    /**
     * Sets artifact UUID.
     *
     * @param uuid artifact UUID
     */
    public void setUuid(Uuid uuid) {
        // The setters store the value without any check, so null or empty input replaces the
        // previous value.
        this.uuid = uuid;
    }

    /**
     * Returns type of artifact.
     *
     * @return type of artifact
     */
    public String getArtifactType() {
        return artifactType;
    }

    /**
     * Sets artifact type.
     *
     * @param artifactType artifact type
     */
    public void setArtifactType(String artifactType) {
        this.artifactType = artifactType;
    }

    /**
     * Returns name of user who discovered affected artifact.
     *
     * @return name of artifact owner
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets name of affected artifact owner.
     *
     * @param owner name of affected artifact owner
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Returns name of entity represented by this artifact.
     *
     * @return name of entity
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name of entity represented by this artifact.
     *
     * @param name name of entity
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns description of entity represented by this artifact.
     *
     * @return description of entity
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets description of entity represented by this artifact.
     *
     * @param description description of entity
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns document representation of this discovered service.
     *
     * @return document representation of this discovered service.
     */
    public String getDocument() {
        return document;
    }

    /**
     * Sets document representation of this discovered service.
     *
     * @param document document representation
     */
    public void setDocument(String document) {
        this.document = document;
    }

    /**
     * Returns string presentation of service discovery date.
     *
     * @return discovery date of artifact
     */
    public String getDiscovered() {
        return discovered;
    }

    /**
     * Sets string presentation of service discovery date.
     *
     * @param discovered discovery date
     */
    public void setDiscovered(String discovered) {
        this.discovered = discovered;
    }

    /**
     * Returns remote WSDL URL.
     *
     * @return remote WSDL URL
     */
    public String getWsdlUrl() {
        return wsdlUrl;
    }

    /**
     * Sets remote WSDL URL.
     *
     * @param wsdlUrl remote WSDL URL
     */
    public void setWsdlUrl(String wsdlUrl) {
        this.wsdlUrl = wsdlUrl;
    }

    /**
     * Returns service host.
     *
     * @return service host
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets service host.
     *
     * @param host service host
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns id of business service that aggregates discovered one.
     *
     * @return id of business service
     */
    public String getBsId() {
        return bsId;
    }

    /**
     * Sets id of business service that aggregates discovered one.
     *
     * @param bsId id of business service
     */
    public void setBsId(String bsId) {
        this.bsId = bsId;
    }

    /**
     * Returns name of business service that aggregates discovered one.
     *
     * @return name of business service
     */
    public String getBsName() {
        return bsName;
    }

    /**
     * Sets name of business service that aggregates discovered one.
     *
     * @param bsName name of business service
     */
    public void setBsName(String bsName) {
        this.bsName = bsName;
    }

    /**
     * Returns UUID of business service that aggregates discovered one.
     *
     * @return UUID of business service
     */
    public String getBsUuid() {
        return bsUuid;
    }

    /**
     * Sets UUID of business service that aggregates discovered one.
     *
     * @param bsUuid UUID of business service
     */
    public void setBsUuid(String bsUuid) {
        this.bsUuid = bsUuid;
    }

    /**
     * Returns count of other discovered service, that are contained in same matching business service.
     *
     * @return count of non matched discovered services
     */
    public String getBsCount() {
        // This count covers other discovered services in the same business service, as the
        // setter's comment states. It is not the total number of matches.
        return bsCount;
    }

    /**
     * Sets count of other discovered service, that are contained in same matching business service.
     *
     * @param bsCount count of non matched discovered services
     */
    public void setBsCount(String bsCount) {
        this.bsCount = bsCount;
    }

    /**
     * Returns document of business service, that matches discovered one.
     *
     * @return document of business service
     */
    public String getBsDocument() {
        return bsDocument;
    }

    /**
     * Sets document of business service, that matches discovered one.
     *
     * @param bsDocument document of business service
     */
    public void setBsDocument(String bsDocument) {
        this.bsDocument = bsDocument;
    }

    /**
     * Returns name of organization, that matches discovered service.
     *
     * @return name of organization
     */
    public String getOuName() {
        return ouName;
    }

    /**
     * Sets name of organization, that matches discovered service.
     *
     * @param ouName name of organization
     */
    public void setOuName(String ouName) {
        this.ouName = ouName;
    }

    /**
     * Returns UUID of organization, that matches discovered service.
     *
     * @return UUID of organization
     */
    public String getOuUuid() {
        return ouUuid;
    }

    /**
     * Sets UUID of organization, that matches discovered service.
     *
     * @param ouUuid UUID of organization
     */
    public void setOuUuid(String ouUuid) {
        this.ouUuid = ouUuid;
    }

    /**
     * Returns count of other discovered service, that are contained in same matching organization.
     *
     * @return count of non matched discovered services
     */
    public String getOuCount() {
        // As with the business service count, this counts other discovered services in the same
        // organization. It is kept as text and may be null.
        return ouCount;
    }

    /**
     * Sets count of other discovered service, that are contained in same matching organization.
     *
     * @param ouCount count of other discovered service, that are contained in same matching organization.
     */
    public void setOuCount(String ouCount) {
        this.ouCount = ouCount;
    }

    /**
     * Returns document of organization, that matches discovered one.
     *
     * @return document of organization
     */
    public String getOuDocument() {
        return ouDocument;
    }


    /**
     * Sets document of organization, that matches discovered one.
     *
     * @param ouDocument document of organization
     */
    public void setOuDocument(String ouDocument) {
        this.ouDocument = ouDocument;
    }

    /**
     * Returns name of discovery source.
     *
     * @return name of discovery source
     */
    public String getDiscoverySource() {
        return discoverySource;
    }

    /**
     * Sets name of discovery source.
     *
     * @param discoverySource name of discovery source
     */
    public void setDiscoverySource(String discoverySource) {
        // The discovery source name is stored as given. Nothing here validates it against any list
        // of known sources.
        this.discoverySource = discoverySource;
    }
}
