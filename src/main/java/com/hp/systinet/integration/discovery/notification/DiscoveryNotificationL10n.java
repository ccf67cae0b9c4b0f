/*
 * Localized text for discovery notifications. Keys are looked up in a resource bundle named after
 * this class's fully qualified name, loaded per requested locale. A default-locale bundle is
 * loaded once when the class initializes.
 */
package com.hp.systinet.integration.discovery.notification;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

public final class DiscoveryNotificationL10n extends L10n {

    private final static String BUNDLE_NAME = DiscoveryNotificationL10n.class.getName();
    private static final ResourceBundle defaultBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    public DiscoveryNotificationL10n(String key) {
        super(key);
    }

    public DiscoveryNotificationL10n(String key, Object[] arguments) {
        super(key, arguments);
    }

    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }

    protected ResourceBundle getDefaultBundle() {
        return defaultBundle;
    }

}
