/*
 * At IDE preload, hides the default CompileFile and BuildArtifact actions through
 * OhosActionsUtils, but does nothing if the application has already been disposed.
 */
package com.huawei.deveco.hos.harmony.project.core;

import com.huawei.deveco.hos.tools.idea.action.OhosActionsUtils;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PreloadingActivity;
import com.intellij.openapi.progress.ProgressIndicator;

import org.jetbrains.annotations.NotNull;

/**
 * Harmony project preloading activity, used to hide IDEA default built actions.
 */
public class HarmonyBuildSystemInitializer extends PreloadingActivity {
    @Override
    public void preload(@NotNull ProgressIndicator indicator) {
        Application application = ApplicationManager.getApplication();
        // A disposed application is shutting down, so its actions are left alone.
        if (application.isDisposed()) {
            return;
        }

        OhosActionsUtils.hideAction("CompileFile");
        OhosActionsUtils.hideAction("BuildArtifact");
    }
}
