/* Stand-in for the host platform: the program's create command. */
package com.hp.systinet.cli;

import java.util.List;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyType;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.SimplePropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.repository.sdm.propertytypes.NameUuidPair;
import com.hp.systinet.repository.sdm.propertytypes.NameValuePair;

/**
 * {@code create TYPE NAME [PROPERTY=VALUE ...]}: creates an artifact of the SDM type through the
 * repository and prints its UUID. Each value is converted by its property's descriptor: text, number,
 * boolean and date (yyyy-MM-dd or yyyy-MM-dd'T'HH:mm:ss) as written; a relation by the target's UUID;
 * a category as TAXONOMY_URI#VALUE[#NAME]; a name-value, name-URL or name-UUID pair as NAME=VALUE or
 * VALUE alone. A property that holds several values takes each PROPERTY=VALUE given for it.
 */
public class CreateCommand extends CliCommand {

	@Override
	public String getUsage() {
		return "TYPE NAME [PROPERTY=VALUE ...]";
	}

	@Override
	public String getDescription() {
		return "creates an artifact of the SDM type and prints its uuid (relation: target uuid,"
			+ " category: TAXONOMY_URI#VALUE[#NAME], pair: NAME=VALUE)";
	}

	@Override
	public void run(List<String> args) {
		checkArgs(args, 2, Integer.MAX_VALUE);
		ArtifactDescriptor ad = bean(ArtifactRegistry.class).getArtifactDescriptor(args.get(0));
		ArtifactBase artifact = bean(ArtifactFactory.class).newArtifact(ad.getSdmName());
		artifact.setName(args.get(1));
		for (String assignment : args.subList(2, args.size())) {
			int eq = assignment.indexOf('=');
			if (eq <= 0) {
				throw new IllegalArgumentException("Not PROPERTY=VALUE: " + assignment);
			}
			PropertyDescriptor pd = ad.getPropertyDescriptor(assignment.substring(0, eq));
			String text = assignment.substring(eq + 1);
			if (pd.isRelationship()) {
				checkTarget(pd, text);
			}
			set(artifact, pd, text);
		}
		ArtifactBase created = bean(RepositoryService.class).createArtifact(artifact, null, null);
		out.println(created.get_uuid());
	}

	/**
	 * @throws IllegalArgumentException unless the target exists and has the relation's target type
	 */
	private void checkTarget(PropertyDescriptor pd, String uuid) {
		ArtifactBase target = artifact(uuid);
		ArtifactDescriptor targetType = bean(ArtifactRegistry.class).getArtifactDescriptor(target.get_artifactSdmName());
		if (!targetType.isInstanceOf(pd.getTargetArtifactType())) {
			throw new IllegalArgumentException("Relation " + pd.getPropertyName() + " points at an artifact of type "
				+ pd.getTargetArtifactType() + ", not at the " + targetType.getSdmName() + " " + uuid + ".");
		}
	}

	/** Sets or adds the value to the property. */
	private static void set(ArtifactBase artifact, PropertyDescriptor pd, String text) {
		String name = pd.getPropertyName();
		if (pd.isIncomingRelationship()) {
			throw new IllegalArgumentException("Property " + name + " is the incoming side of "
				+ pd.getInversePropertyName() + "; set that one on the other artifact.");
		}
		if (pd.getType() == PropertyType.CATEGORY_BAG) {
			CategoryBag bag = artifact.getCategoryBag() == null ? new CategoryBag() : artifact.getCategoryBag();
			bag.getCategories().add(category(text));
			artifact.setCategoryBag(bag);
		} else if (pd.getPropertyCardinality().isMultiple()) {
			MultiplePropertyValue values = (MultiplePropertyValue) artifact.getProperty(name);
			if (values == null) {
				values = pd.newMultiValue();
				artifact.setProperty(name, values);
			}
			values.add(value(pd, text));
		} else if (artifact.getProperty(name) != null) {
			throw new IllegalArgumentException("Property " + name + " holds one value.");
		} else {
			artifact.setProperty(name, value(pd, text));
		}
	}

	/** The text converted to a value of the property's type. */
	private static SinglePropertyValue value(PropertyDescriptor pd, String text) {
		PropertyType type = pd.getType();
		int eq = text.indexOf('=');
		String pairName = eq < 0 ? null : text.substring(0, eq);
		String pairValue = text.substring(eq + 1);
		try {
			switch (type) {
				case RELATION:
					return new DocumentRelationship(new Uuid(text));
				case CATEGORY:
					return category(text);
				case NAME_VALUE:
					return new NameValuePair(pairName, pairValue);
				case NAME_URL:
					return new NameUrlPair(pairName, pairValue);
				case NAME_UUID:
					return new NameUuidPair(pairName, new Uuid(pairValue));
				default:
					return new SimplePropertyValue(type, type.convert(text));
			}
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("Property " + pd.getPropertyName() + " (" + type + "): cannot take '"
				+ text + "': " + e.getMessage(), e);
		}
	}

	/** TAXONOMY_URI#VALUE[#NAME]; the name defaults to the value. */
	private static Category category(String text) {
		String[] parts = text.split("#", 3);
		if (parts.length < 2 || parts[0].length() == 0 || parts[1].length() == 0) {
			throw new IllegalArgumentException("Not a category TAXONOMY_URI#VALUE[#NAME]: " + text);
		}
		return new Category(parts[0], parts.length > 2 ? parts[2] : parts[1], parts[1]);
	}
}
