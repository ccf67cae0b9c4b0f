/* Stand-in for the host platform: names the parts of an artifact to load. */
package com.hp.systinet.repository.structures;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Names the parts (properties) of an artifact that a caller needs.
 */
public class ArtifactPartSelector {

	/** Every property. */
	public static final ArtifactPartSelector ALL_PROPERTIES = new ArtifactPartSelector(true, false);

	/** Every relation property, incoming ones included. */
	public static final ArtifactPartSelector RELATIONS = new ArtifactPartSelector(false, true);

	/** Name and description. */
	public static final ArtifactPartSelector NAME_DESCRIPTION = new ArtifactPartSelector("name", "description");

	private final boolean all;
	private final boolean relations;
	private final Set<String> propertyNames;

	private ArtifactPartSelector(boolean all, boolean relations) {
		this.all = all;
		this.relations = relations;
		this.propertyNames = Collections.emptySet();
	}

	public ArtifactPartSelector(String... propertyNames) {
		this(Arrays.asList(propertyNames));
	}

	public ArtifactPartSelector(Collection<String> propertyNames) {
		this.all = false;
		this.relations = false;
		this.propertyNames = Collections.unmodifiableSet(new LinkedHashSet<String>(propertyNames));
	}

	/** True when every property is selected. */
	public boolean isAllProperties() {
		return all;
	}

	/** The properties named one by one. */
	public Set<String> getPropertyNames() {
		return propertyNames;
	}

	/** True when the property is selected; relation tells whether it is a relation property. */
	public boolean includes(String propertyName, boolean relation) {
		return all || (relation && relations) || propertyNames.contains(propertyName);
	}
}
