/*
 * When a project opens, checks the configured OpenHarmony SDK for incompatible components on a
 * pooled thread and, if none are found, checks for updates for that project.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.welcome;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import org.jetbrains.annotations.NotNull;

/**
 * OH sdk update check.
 */
public class OhSdkStartupActivity implements StartupActivity.Background {
    @Override
    public void runActivity(@NotNull Project project) {
        // Check SDK compatibility and updates in a pooled thread.
        ApplicationManager.getApplication()
            .executeOnPooledThread(() -> {
                boolean hasIncompatibleSdk = OhSdkCompatibilityChecker.getInstance().checkSdkCompatibility();
                if (!hasIncompatibleSdk) {
                    // Passes the opened project, where the welcome-screen listener passes null.
                    OhSdkUpdateCheckerService.getInstance().checkSdkUpdates(project);
                }
            });
    }
}
