package com.huawei.deveco.sdkmanager.idea.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Set;

/**
 * SDK manager lib provider
 *
 */
public interface SdkLibProvider {
    /**
     * Implementations register under this extension point id in a plugin descriptor.
     */
    ExtensionPointName<SdkLibProvider> EP = ExtensionPointName.create("com.huawei.sdkManagerLibProvider");

    /**
     * get provider id
     *
     * @return provider id
     */
    String getProviderId();

    /**
     * show config sdk dialog
     */
    default void showConfigSdkDialog() {
        // Passes null for both arguments. Per the overload's contract, null component paths mean
        // the default recommended path.
        showConfigSdkDialog(null, null);
    }

    /**
     * show config sdk dialog
     *
     * @param componentPath component path, the null represent for default recommend path
     * @param hosApiVersion minimum api version
     */
    void showConfigSdkDialog(Set<String> componentPath, Integer hosApiVersion);

    /**
     * check sdk dependency
     *
     * @return has sdk
     */
    boolean checkSdkInstalled();

    /**
     * get sdk info handler
     *
     * @return sdk info handler
     */
    SdkInfoHandler getSdkInfoHandler();

    /**
     * get sdk info handler
     *
     * @param home sdk home
     * @return sdk info handler
     */
    SdkInfoHandler getSdkInfoHandler(String home);

    /**
     * get dialog sdk info handler
     *
     * @return dialog sdk info handler
     */
    DialogSdkInfoHandler getDialogSdkInfoHandler();

    /**
     * get min component paths.
     *
     * @return min component path
     */
    Set<String> getMinComponentPath();
}
