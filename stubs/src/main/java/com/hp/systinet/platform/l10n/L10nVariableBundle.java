/* Stand-in for the host platform: a localized message from a bundle named at run time. */
package com.hp.systinet.platform.l10n;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/**
 * A localized message whose bundle is given by name.
 */
public class L10nVariableBundle extends L10n {

	private static final long serialVersionUID = -5521874136006842379L;

	private final String bundleName;

	public L10nVariableBundle(String bundleName, String key) {
		super(key);
		this.bundleName = bundleName;
	}

	@Override
	protected ResourceBundle getBundle(Locale locale) {
		return ResourceBundle.getBundle(bundleName, locale);
	}

	@Override
	protected ResourceBundle getDefaultBundle() {
		return ResourceBundle.getBundle(bundleName, Locale.ROOT);
	}
}
