/*
 * Runs SDK checks when the welcome screen appears, on a pooled thread so the screen is not held
 * up. It first stores a detected SDK location when none is configured. It then runs the
 * compatibility check and starts a background update check only when that check found no
 * incompatible components.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.welcome;

import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.text.StringUtil;

@SuppressWarnings("UnstableApiUsage")
public class HosAppLifecycleListener implements AppLifecycleListener {
    @Override
    public void welcomeScreenDisplayed() {
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            configHosSdkLocation();
            boolean hasInCompatibleSdk = HosSdkCompatibilityChecker
                    .getInstance()
                    .checkSdkCompatibility();
            if (!hasInCompatibleSdk) {
                // Check for new version in the background at startup
                SdkUpdateCheckerService.getInstance().checkSdkUpdates(null);
            }
        });
    }

    private void configHosSdkLocation() {
        final String hosSdkConfigLocation = SdkUtil.getSdkLocationFromCfg();
        // A location that is already configured is left unchanged; a detected location is saved
        // under huawei.sdk.location only when it holds a valid SDK.
        if (!StringUtil.isEmpty(hosSdkConfigLocation)) {
            return;
        }
        String sdkLocation = SdkUtil.getSdkLocation();
        if (SdkUtil.hasValidSdk(sdkLocation)) {
            PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdkLocation);
        }
    }
}
