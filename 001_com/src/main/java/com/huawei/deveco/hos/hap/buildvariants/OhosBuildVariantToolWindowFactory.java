/*
 * Supplies an IDE tool window whose content is built by the OhosBuildVariantView obtained for the
 * project, and marks it DumbAware so it stays usable while indexing runs.
 */
package com.huawei.deveco.hos.hap.buildvariants;

import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;

import org.jetbrains.annotations.NotNull;

/**
 * HAP创建变体
 *
 */
public class OhosBuildVariantToolWindowFactory implements ToolWindowFactory, DumbAware {

    public static final String ID = "Build Variants";

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        // Hands the whole content build to the view, so this factory keeps no state of its own.
        OhosBuildVariantView.getInstance(project).createToolWindowContent(toolWindow);
    }
}
