/*
 * Holds the result of a component computation as separate install, uninstall and migrate
 * collections. A null argument keeps an empty ArrayList, so none of the getters returns null.
 * Non-null collections are stored as given, not copied, so later changes by either side show up in
 * both.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;

import java.util.ArrayList;
import java.util.Collection;

public class RequiredComponent {
    private Collection<Component> installComponents = new ArrayList<>();

    private Collection<Component> uninstallComponents = new ArrayList<>();

    private Collection<Component> migrateComponents = new ArrayList<>();

    public RequiredComponent(Collection<Component> installComponents, Collection<Component> uninstallComponents){
        // The two-argument form leaves the migrate collection as its empty default.
        this(installComponents, uninstallComponents, null);
    }

    public RequiredComponent(Collection<Component> installComponents,
                              Collection<Component> uninstallComponents,
                              Collection<Component> migrateComponents){
        if (installComponents != null) {
            this.installComponents = installComponents;
        }

        if (uninstallComponents != null) {
            this.uninstallComponents = uninstallComponents;
        }

        if (migrateComponents != null) {
            this.migrateComponents = migrateComponents;
        }
    }

    public Collection<Component> getInstallComponents() {
        return installComponents;
    }

    public Collection<Component> getUninstallComponents() {
        return uninstallComponents;
    }

    public Collection<Component> getMigrateComponents() {
        return migrateComponents;
    }
}
