// Stand-in for the host's settings-page lookup: the page of an application settings entry that names the provider
// class, and the group of all application settings pages, from the entries the start read from plugin.xml.
package com.intellij.openapi.options.ex;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;

public final class ConfigurableExtensionPointUtil {
    private ConfigurableExtensionPointUtil() {
    }

    public static Configurable createApplicationConfigurableForProvider(Class<? extends ConfigurableProvider> providerClass) {
        try {
            // Instantiates the provider class directly, with no lookup among registered
            // application settings entries; a failing constructor, or a provider that cannot
            // create, gives null.
            ConfigurableProvider provider = providerClass.getDeclaredConstructor().newInstance();
            return provider.canCreateConfigurable() ? provider.createConfigurable() : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static com.intellij.openapi.options.ConfigurableGroup getConfigurableGroup(
        com.intellij.openapi.project.Project project, boolean withIdeSettings) {
        java.util.List<Configurable> pages = new java.util.ArrayList<>();
        com.intellij.openapi.extensions.ExtensionPointName<com.intellij.openapi.options.ConfigurableEP<?>> name =
            com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.applicationConfigurable");
        // The project is ignored and only application entries are read, so IntelliJ's project
        // pages never appear in this group.
        if (withIdeSettings && com.intellij.openapi.application.ApplicationManager.getApplication().getExtensionArea()
            .hasExtensionPoint(name.getName())) {
            for (com.intellij.openapi.options.ConfigurableEP<?> bean : name.getExtensionList()) {
                Object page = bean.createConfigurable();
                if (page instanceof Configurable) {
                    pages.add((Configurable) page);
                }
            }
        }
        Configurable[] configurables = pages.toArray(new Configurable[0]);
        return () -> configurables;
    }
}
