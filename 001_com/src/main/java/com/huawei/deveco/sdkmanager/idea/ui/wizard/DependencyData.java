/*
 * Mutable holder for one SDK's path, display name, and the components to install and uninstall;
 * every field starts null until its setter is called.
 */
package com.huawei.deveco.sdkmanager.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.Component;

import java.util.Collection;

/**
 * 依赖数据模型
 */
public class DependencyData {

    private String sdkPath;

    private String displayName;

    private Collection<Component> installComponents;

    private Collection<Component> uninstallComponents;

    public String getSdkPath() {
        return sdkPath;
    }

    public void setSdkPath(String sdkPath) {
        this.sdkPath = sdkPath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Collection<Component> getInstallComponents() {
        return installComponents;
    }

    /**
     * The collection is stored and returned as given, not copied, so a caller's later changes to
     * it are seen through this object.
     */
    public void setInstallComponents(Collection<Component> installComponents) {
        this.installComponents = installComponents;
    }

    public Collection<Component> getUninstallComponents() {
        return uninstallComponents;
    }

    public void setUninstallComponents(Collection<Component> uninstallComponents) {
        this.uninstallComponents = uninstallComponents;
    }
}
