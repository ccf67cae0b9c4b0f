/* Stand-in for the host platform: SDM type externalEntityArtifact. */
package com.hp.systinet.repository.sdm.generated.artifacts.sys;

import java.util.Date;
import java.util.List;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameUuidPair;
import com.hp.systinet.repository.sdm.propertytypes.NameValuePair;

/**
 * The record of an entity of a discovery source (abstract SDM type externalEntityArtifact): the
 * artifact it stands for, the server it is registered in, its matching status, synchronization data,
 * integration properties and, in the concrete types, its key properties.
 */
public class ExternalEntityArtifact extends ArtifactBase {

	private static final long serialVersionUID = 1L;

	public NameUuidPair getR_externalEntityOf() {
		return (NameUuidPair) getProperty("r_externalEntityOf");
	}

	public void setR_externalEntityOf(NameUuidPair externalEntityOf) {
		setProperty("r_externalEntityOf", externalEntityOf);
	}

	public void setR_matchingStatus(int matchingStatus) {
		setIntegerProperty("r_matchingStatus", Integer.valueOf(matchingStatus));
	}

	public void setRegisteredIn(DocumentRelationship registeredIn) {
		setProperty("registeredIn", registeredIn);
	}

	public Integer getLastSynchRevision() {
		return getIntegerProperty("lastSynchRevision");
	}

	public void setLastSynchRevision(Integer lastSynchRevision) {
		setIntegerProperty("lastSynchRevision", lastSynchRevision);
	}

	public String getLastSynchHash() {
		return getStringProperty("lastSynchHash");
	}

	public void setLastSynchHash(String lastSynchHash) {
		setStringProperty("lastSynchHash", lastSynchHash);
	}

	public Date getLastSynchronized() {
		return getDateProperty("lastSynchronized");
	}

	public void setLastSynchronized(Date lastSynchronized) {
		setDateProperty("lastSynchronized", lastSynchronized);
	}

	public void setSyncLastChecked(Date syncLastChecked) {
		setDateProperty("syncLastChecked", syncLastChecked);
	}

	public void setSyncStatus(String syncStatus) {
		setStringProperty("syncStatus", syncStatus);
	}

	public void setIntegrationPropertyGroup(List<NameValuePair> integrationProperties) {
		setMultipleProperty("integrationProperty", integrationProperties);
	}
}
