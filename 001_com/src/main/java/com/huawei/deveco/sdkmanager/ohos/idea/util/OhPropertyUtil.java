package com.huawei.deveco.sdkmanager.ohos.idea.util;

import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.ohos.idea.message.OhSdkChangeNotifier;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.SystemInfo;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Reads and stores the OpenHarmony SDK location as an application-level IDE property.
 */
public class OhPropertyUtil {

    /**
     * IDEA property OH_SDK_STORE_KEY name
     */
    public static final String OH_SDK_STORE_KEY = "oh.sdk.location";

    /**
     * Get OpenHarmony sdk location from the saved IDE property, if empty, return default location.
     *
     * @return OpenHarmony sdk location
     */
    public static String getSdkLocation() {
        String sdkLocation = getIdeOhSdkLocation();
        if (StringUtil.isEmpty(sdkLocation)) {
            return getDefaultOhSdkLocation();
        }
        return sdkLocation;
    }

    /**
     * Get OpenHarmony sdk location from the saved IDE property, empty if not set.
     *
     * @return OpenHarmony sdk location
     */
    public static String getIdeOhSdkLocation() {
        // Never null: an unset property yields the empty string, which getSdkLocation treats as
        // not configured.
        return PropertiesComponent.getInstance().getValue(OH_SDK_STORE_KEY, "");
    }

    /**
     * Get OpenHarmony default sdk location.
     *
     * @return OpenHarmony default sdk location
     */
    public static String getDefaultOhSdkLocation() {
        String userHome = System.getProperty("user.home");
        Path defaultPath;
        if (SystemInfo.isWindows) {
            // For a home of "<home>" this gives "<home>\AppData\Local\OpenHarmony\Sdk"; macOS and
            // other systems use Library/OpenHarmony/Sdk and OpenHarmony/Sdk under home.
            defaultPath = Paths.get(userHome, "AppData", "Local", "OpenHarmony", "Sdk");
        } else if (SystemInfo.isMac) {
            defaultPath = Paths.get(userHome, "Library", "OpenHarmony", "Sdk");
        } else {
            defaultPath = Paths.get(userHome, "OpenHarmony", "Sdk");
        }
        return FileUtils.canonicalPath(defaultPath);
    }

    /**
     * Modify sdk path, save it as IDE property and notify listeners.
     *
     * @param sdkPath sdkPath
     */
    public static void changeSdkLocation(String sdkPath) {
        // The property is saved before listeners are notified so they read the new value;
        // notification runs on a pooled thread and may happen after this method returns.
        PropertiesComponent.getInstance().setValue(OH_SDK_STORE_KEY, sdkPath);
        ApplicationManager.getApplication().executeOnPooledThread(() -> OhSdkChangeNotifier.sendChangeMessage(sdkPath));
    }
}
