/* Stand-in for the host platform: creates property values. */
package com.hp.systinet.repository.impl;

import com.hp.systinet.repository.sdm.ValuesFactory;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.util.PropertiesUtil;

/**
 * Creates property values from their string forms.
 */
public class ValuesFactoryImpl implements ValuesFactory {

	public Uuid toUuid(String uuid) {
		return PropertiesUtil.toUuid(uuid);
	}
}
