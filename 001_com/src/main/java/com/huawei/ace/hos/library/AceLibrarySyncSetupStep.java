/*
 * Runs as a post-sync step for each module. Modules that SdkUtil does not report as project
 * modules are logged and skipped. For the rest, a background task titled "Create ArkUI library"
 * asks the module's AceUiLibraryService to import the library.
 */
package com.huawei.ace.hos.library;

import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.huawei.ace.hos.utils.ArkLogUtil;
import com.huawei.ace.hos.utils.SdkUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Import sdk library to modules
 */
public class AceLibrarySyncSetupStep extends ModuleSetupStep {
    private static final Logger LOG = Logger.getInstance(ArkLogUtil.getTag(AceLibrarySyncSetupStep.class));

    @Override
    public void setUpModule(@NotNull Module module, @Nullable ProgressIndicator progressIndicator) {
        // The check runs before any task is queued, so a skipped module never starts a background
        // task.
        if (!SdkUtil.isProjectModule(module.getProject(), module)) {
            LOG.info(String.format(Locale.ROOT, "module '%s' is not a project module, ignore", module.getName()));
            return;
        }
        ProgressManager progressManager = ProgressManager.getInstance();
        // The task's own ProgressIndicator shadows the method parameter, and neither one is read.
        progressManager.run(new Task.Backgroundable(module.getProject(), "Create ArkUI library") {
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                module.getService(AceUiLibraryService.class).importAceLibrary(module);
            }
        });
    }
}
