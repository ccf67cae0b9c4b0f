/* Stand-in for the host platform: the list of values of a multi-valued property. */
package com.hp.systinet.repository.sdm.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A multi-valued property value backed by an ArrayList.
 */
public class MultiplePropertyValueImpl extends ArrayList<SinglePropertyValue> implements MultiplePropertyValue {

	private static final long serialVersionUID = 1L;

	public MultiplePropertyValueImpl() {
	}

	public MultiplePropertyValueImpl(Collection<? extends SinglePropertyValue> values) {
		super(values);
	}

	public List<Object> getValues() {
		List<Object> values = new ArrayList<Object>(size());
		for (SinglePropertyValue v : this) {
			values.add(v == null ? null : v.getValue());
		}
		return values;
	}

	/** A deep copy: every element is cloned too. */
	@Override
	public MultiplePropertyValueImpl clone() {
		MultiplePropertyValueImpl copy = new MultiplePropertyValueImpl();
		for (SinglePropertyValue v : this) {
			copy.add(v == null ? null : v.clone());
		}
		return copy;
	}
}
