package com.huawei.deveco.sdkmanager.idea.api;

import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;

import java.util.Set;

/**
 * SDK runtime dependency
 *
 */
public interface DialogSdkInfoHandler {
    /**
     * show the missing components the dialog.
     *
     * @param pathAndApiVersion expected component
     */
    void showInstallPackagesDialog(PathAndApiVersion pathAndApiVersion);

    /**
     * show install packages dialog
     *
     * @param pathAndApiVersions expected components
     */
    void showInstallPackagesDialog(Set<PathAndApiVersion> pathAndApiVersions);

    /**
     * show sdk wizard dialog
     *
     * @param paths expected components
     * @param hosApiVersion minimum api version
     */
    void showSdkWizardDialog(Set<String> paths, Integer hosApiVersion);
}
