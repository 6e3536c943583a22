/*
 * When the IDE welcome screen appears, checks the configured OpenHarmony SDK for incompatible
 * components on a pooled thread, then looks for updates.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.welcome;

import com.intellij.ide.AppLifecycleListener;
import com.intellij.openapi.application.ApplicationManager;

/**
 * OH SDK update check
 */
public class OhAppLifecycleListener implements AppLifecycleListener {
    @Override
    public void welcomeScreenDisplayed() {
        // Check SDK compatibility and updates in a pooled thread.
        ApplicationManager.getApplication()
            .executeOnPooledThread(() -> {
                boolean hasIncompatibleSdk = OhSdkCompatibilityChecker.getInstance().checkSdkCompatibility();
                if (!hasIncompatibleSdk) {
                    // Runs only when the check found nothing incompatible, so an update prompt
                    // does not follow the incompatibility notice; null is passed as no project.
                    OhSdkUpdateCheckerService.getInstance().checkSdkUpdates(null);
                }
            });
    }
}
