/*
 * Registers the Simulator Profiler tool window as docked, without auto-hide and with the profiler
 * icon. It starts unavailable and appears only when code calls setAvailable(true), as
 * DebugPreviewManager does when the simulator window is shown.
 */
package com.huawei.deveco.previewer.hos.simulator;

import com.huawei.deveco.previewer.hos.util.HosIconUtils;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowType;

import org.jetbrains.annotations.NotNull;

/**
 * ToolWindowFactory
 *
 */
public class ProfilerWindowFactory implements ToolWindowFactory, DumbAware {
    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        toolWindow.setType(ToolWindowType.DOCKED, null);
        toolWindow.setAutoHide(false);
    }

    @Override
    public void init(@NotNull ToolWindow window) {
        window.setIcon(HosIconUtils.PROFILER_LIGHT);
    }

    @Override
    public boolean shouldBeAvailable(@NotNull Project project) {
        // False keeps the window hidden at project open until a preview run offers it.
        return false;
    }
}
