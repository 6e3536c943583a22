// Stand-in for the host's settings-page lookup: the page of an application settings entry that names the provider
// class, from the entries the start read from plugin.xml.
package com.intellij.openapi.options.ex;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;

public final class ConfigurableExtensionPointUtil {
    private ConfigurableExtensionPointUtil() {
    }

    public static Configurable createApplicationConfigurableForProvider(Class<? extends ConfigurableProvider> providerClass) {
        try {
            ConfigurableProvider provider = providerClass.getDeclaredConstructor().newInstance();
            return provider.canCreateConfigurable() ? provider.createConfigurable() : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
