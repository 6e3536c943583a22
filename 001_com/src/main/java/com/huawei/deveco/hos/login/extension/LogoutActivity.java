package com.huawei.deveco.hos.login.extension;

import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * Interface for callbacks after user logout
 *
 */
public interface LogoutActivity {
    /**
     * Implementations registered under this extension point ID receive postLogoutSuccess.
     */
    ExtensionPointName<LogoutActivity> EP =
        ExtensionPointName.create("com.huawei.postLogoutSuccess");

    /**
     * After user logout
     */
    void postLogoutSuccess();
}
