/*
 * When a project starts up, checks SDK compatibility on a pooled thread. The update check for that
 * project runs only when no incompatible SDK is reported.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.welcome;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import org.jetbrains.annotations.NotNull;

/**
 * Sdk update check startup activity
 */
public class SdkUpdateStartupActivity implements StartupActivity {
    @Override
    public void runActivity(@NotNull Project project) {
        // 开启新的线程检查SDK兼容性问题
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            // A true result means incompatibility was found, so the update check below is skipped.
            boolean hasInCompatibleSdk = HosSdkCompatibilityChecker.getInstance().checkSdkCompatibility();
            // 如果有不兼容的问题，则不用进行sdk更新检查了
            if (!hasInCompatibleSdk) {
                SdkUpdateCheckerService.getInstance().checkSdkUpdates(project);
            }
        });
    }
}
