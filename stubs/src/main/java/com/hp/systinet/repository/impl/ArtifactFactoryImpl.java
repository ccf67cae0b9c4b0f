/* Stand-in for the host platform: creates new, unsaved artifacts. */
package com.hp.systinet.repository.impl;

import org.springframework.beans.factory.annotation.Autowired;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;

/**
 * Creates artifacts of the concrete types of the SDM model.
 */
public class ArtifactFactoryImpl implements ArtifactFactory {

	@Autowired
	private ArtifactRegistry artifactRegistry;

	public ArtifactBase newArtifact(String sdmName) {
		ArtifactDescriptor ad = artifactRegistry.getArtifactDescriptor(sdmName);
		if (ad.isAbstract()) {
			throw new IllegalArgumentException("Abstract artifact type: " + sdmName);
		}
		try {
			ArtifactBase artifact = ad.getArtifactClass().newInstance();
			artifact.set_artifactSdmName(sdmName);
			return artifact;
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @throws IllegalArgumentException unless exactly one concrete type has the class
	 */
	public <T extends ArtifactBase> T newArtifact(Class<T> artifactClass) {
		String found = null;
		for (ArtifactDescriptor ad : artifactRegistry.enumerateArtifactDescriptors()) {
			if (!ad.isAbstract() && ad.getArtifactClass() == artifactClass) {
				if (found != null) {
					throw new IllegalArgumentException("Several artifact types have " + artifactClass.getName());
				}
				found = ad.getSdmName();
			}
		}
		if (found == null) {
			throw new IllegalArgumentException("No artifact type has " + artifactClass.getName());
		}
		return artifactClass.cast(newArtifact(found));
	}
}
