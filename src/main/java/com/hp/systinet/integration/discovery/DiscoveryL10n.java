/*
 * Localized message whose keys are read from the resource bundle named after this class's fully
 * qualified name. A bundle for a given locale is looked up on each getBundle call, while the
 * default bundle is loaded once at class initialization, so a missing bundle makes loading this
 * class fail.
 */
package com.hp.systinet.integration.discovery;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

public final class DiscoveryL10n extends L10n
{
    private static final long serialVersionUID = -6785912077752890789L;
    private static final String BUNDLE_NAME = DiscoveryL10n.class.getName();
    private static final ResourceBundle defaultBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    public DiscoveryL10n(String key)
    {
        super(key);
    }

    public DiscoveryL10n(String key, Object[] arguments)
    {
        super(key, arguments);
    }

    @Override
    protected ResourceBundle getBundle(Locale locale)
    {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }

    @Override
    protected ResourceBundle getDefaultBundle()
    {
        return defaultBundle;
    }
}
