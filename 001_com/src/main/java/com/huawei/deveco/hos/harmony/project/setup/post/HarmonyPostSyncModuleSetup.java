/*
 * Runs as a per-module step after project sync and refreshes the project's build-variant view so
 * it reflects the freshly synced modules.
 */
package com.huawei.deveco.hos.harmony.project.setup.post;

import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.huawei.deveco.hos.hap.buildvariants.OhosBuildVariantView;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyPostSyncModuleSetup extends ModuleSetupStep {
    public HarmonyPostSyncModuleSetup() {
    }

    public void setUpModule(@NotNull Module module, @Nullable ProgressIndicator indicator) {
        // Runs once for each module, so the same project-wide view is refreshed once per module;
        // the progress indicator is not used.
        OhosBuildVariantView.getInstance(module.getProject()).updateContents();
    }
}
