/* Stand-in for the host platform: serves configuration properties from the program's home folder. */
package com.hp.systinet.configuration;

import com.hp.systinet.configuration.command.GetCommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serves a configuration property from the file {@code conf/<property name>} in the home folder,
 * or else from the classpath resource configured as its default.
 */
public class ConfigurationFacade {

	private static final Log log = LogFactory.getLog(ConfigurationFacade.class);

	private Map<String, String> defaults = Collections.emptyMap();

	/** Sets the default classpath resource of each property, by property name. */
	public void setDefaults(Map<String, String> defaults) {
		this.defaults = defaults;
	}

	/** The content of the property, or null when neither its file nor its default exists. */
	public InputStream getPropertyAsStream(GetCommand command) {
		String name = command.getPropertyName();
		if (name == null) {
			return null;
		}
		File home = new File(System.getProperty("discovery.home", "discovery-home"));
		File file = new File(new File(home, "conf"), name);
		if (file.isFile()) {
			try {
				log.debug("Configuration property " + name + " read from " + file);
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				log.warn("Cannot read configuration file " + file, e);
			}
		}
		String resource = defaults.get(name);
		if (resource == null) {
			return null;
		}
		InputStream stream = ConfigurationFacade.class.getClassLoader().getResourceAsStream(resource);
		if (stream == null) {
			log.warn("Default resource " + resource + " of configuration property " + name + " not found");
		}
		return stream;
	}
}
