package com.hp.systinet.integration.discovery.ui;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Bean for one row of {@link DiscoverySearchService#findNonDiscoveredArtifacts}: an artifact that
 * was not discovered, with the columns the discovery pages list. Every field is null until its
 * setter is called; the version stays null for organization units, which have none.
 */
public class SimpleArtifactBean {

    /**
     * Rows are filled field by field through the setters after the no-argument constructor.
     */
    private Uuid uuid;

    private String name;

    private String description;

    private String owner;

    /**
     * Readers of a row must allow a null version, since organization units never get one.
     */
    private String version;

    /**
     * Constructor.
     */
    public SimpleArtifactBean() {
    }

    public void setUuid(Uuid uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
