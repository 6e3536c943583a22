/*
 * Application-level service that reads the stored SDK location from IDE-wide properties. It
 * returns the location as a File only when SdkPaths validation succeeds, otherwise null.
 */
package com.huawei.deveco.hos.tools.idea.sdk;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IdeSdkInfo {
    @NotNull
    private static final Logger LOGGER = Logger.getInstance(IdeSdkInfo.class);
    private final static String HUAWEI_SDK_PATH_KEY = "huawei.sdk.location";

    @NotNull
    public static IdeSdkInfo getInstance() {
        // The lookup goes through the application service container, so the class must be
        // registered there as an application service.
        return ApplicationManager.getApplication().getService(IdeSdkInfo.class);
    }

    @Nullable
    public File getHwSdkPath() {
        PropertiesComponent component = PropertiesComponent.getInstance();
        // An unset key and a set but failing path both end in null, so callers cannot tell the two
        // apart.
        String hwSdkPath = component.getValue(HUAWEI_SDK_PATH_KEY);
        if (hwSdkPath != null) {
            File hwSdk = new File(hwSdkPath);
            if (isValidSdkPath(hwSdk)) {
                return hwSdk;
            }
        }
        return null;
    }

    private boolean isValidSdkPath(File hwSdk) {
        return SdkPaths.validationSdkPath(hwSdk).isSuccess;
    }
}
