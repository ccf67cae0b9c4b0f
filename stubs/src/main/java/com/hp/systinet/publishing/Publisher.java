/* Stand-in for the host platform: publishes documents into the repository. */
package com.hp.systinet.publishing;

import com.hp.systinet.publishing.exceptions.PublishingException;
import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.publishing.wsdl.WsdlOptions;

import java.io.File;

/**
 * Prepares and saves the artifacts of a published document; a new instance per use.
 */
public interface Publisher {

	/** The domain new artifacts are created in. */
	void setCreationDomain(String domainId);

	/** The folder for temporary files. */
	void setRootDir(File rootDir);

	/** The publishing options. */
	void setOptions(WsdlOptions options);

	/** Reads the document and prepares its records; nothing is saved yet. */
	PublisherResult prepare(PublisherInput input) throws PublishingException;

	/** Creates or updates the prepared artifacts in the repository. */
	void save(PublisherResult result) throws PublishingException;
}
