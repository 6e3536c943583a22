package com.huawei.deveco.hos.login.extension;

import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * Interface for callbacks after user login
 *
 */
public interface LoginActivity {
    /**
     * Implementations registered under this extension point ID receive postLoginSuccess.
     */
    ExtensionPointName<LoginActivity> EP =
        ExtensionPointName.create("com.huawei.postLoginSuccess");

    /**
     * After user login
     */
    void postLoginSuccess();
}
