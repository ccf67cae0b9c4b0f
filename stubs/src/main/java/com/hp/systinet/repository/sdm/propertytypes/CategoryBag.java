/* Stand-in for the host platform: the category bag of an artifact. */
package com.hp.systinet.repository.sdm.propertytypes;

import java.util.HashSet;
import java.util.Set;

import com.hp.systinet.repository.sdm.properties.AbstractSinglePropertyValue;

/**
 * The categories that classify an artifact (property categoryBag).
 */
public class CategoryBag extends AbstractSinglePropertyValue {

	private static final long serialVersionUID = 1L;

	private Set<Category> categories = new HashSet<Category>();

	public Set<Category> getCategories() {
		return categories;
	}

	public void setCategories(Set<Category> categories) {
		this.categories = categories;
	}

	/** The category set. */
	public Object getValue() {
		return categories;
	}

	@SuppressWarnings("unchecked")
	public void setValue(Object value) {
		this.categories = (Set<Category>) value;
	}

	@Override
	public CategoryBag clone() {
		CategoryBag copy = (CategoryBag) super.clone();
		if (categories != null) {
			copy.categories = new HashSet<Category>();
			for (Category c : categories) {
				copy.categories.add(c.clone());
			}
		}
		return copy;
	}

	@Override
	public String toString() {
		return String.valueOf(categories);
	}
}
