/*
 * Adds a toolbar toggle that switches the debug previewer's hot-reload watch mode on or off. On
 * each update it redraws the icon and text from the isHotReload flag. It shows the action only
 * when the project has a current launcher that is not in debug mode. A click flips that flag and
 * sends the new value to the project's DebugPreviewManager through changeWatchMode. The flag lives
 * in this action instance, and it is the only state that update and actionPerformed both read.
 */
package com.huawei.ide.jerry.action;

import com.huawei.deveco.previewer.hos.simulator.DebugPreviewManager;
import com.huawei.ide.jerry.JerryLauncher;
import com.huawei.ide.jerry.JerryLauncherManager;
import com.huawei.ide.jerry.util.JerryConstants;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.UIUtil;

import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * 热重载 action
 */
public class HotReloadAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(HotReloadAction.class);

    private static final String ENABLE_HINT = "Click to enable hot reload";
    private static final String DISABLE_HINT = "Click to disable hot reload";

    /**
     * Starts true, so the first render shows the enabled icon together with the "disable" hint.
     */
    protected boolean isHotReload = true;

    @Override
    public void update(@NotNull AnActionEvent event) {
        // Tips are refreshed before the visibility check, so icon and text are already current
        // when the action becomes visible again.
        setTips(event);

        Project project = event.getProject();
        if (project != null) {
            JerryLauncher launcher = JerryLauncherManager.INSTANCE.getCurrentLauncher(project);
            // A launcher running in debug mode hides the action, the same as having no project or
            // no launcher.
            if (launcher != null && !launcher.isDebug()) {
                showHotReloadIcon(event);
                return;
            }
        }
        hidHotReloadIcon(event);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // Flipping first means changeWatchMode receives the new state: from true, a click sends
        // false.
        isHotReload = !isHotReload;
        Project project = event.getProject();
        assert project != null;

        Optional<DebugPreviewManager> debugPreviewManager = DebugPreviewManager.getInstance(project);
        DebugPreviewManager previewManager = debugPreviewManager.orElse(null);
        if (previewManager == null) {
            LOG.warn("Instance of PreviewerManager is null.");
            return;
        }

        previewManager.changeWatchMode(isHotReload);
    }

    private void setTips(@NotNull AnActionEvent event) {
        Icon hotReloadEnableIcon;
        Icon hotReloadDisableIcon;

        // The theme is checked on every update, so the icon pair follows a theme switch.
        if (UIUtil.isUnderDarcula()) {
            hotReloadEnableIcon = JerryConstants.getLIGHT_HOT_RELOAD_ENABLE_ICON();
            hotReloadDisableIcon = JerryConstants.getLIGHT_HOT_RELOAD_DISABLE_ICON();
        } else {
            hotReloadEnableIcon = JerryConstants.getDARK_HOT_RELOAD_ENABLE_ICON();
            hotReloadDisableIcon = JerryConstants.getDARK_HOT_RELOAD_DISABLE_ICON();
        }
        // The text names what a click will do rather than the current state: while disabled it
        // reads "Click to enable hot reload".
        if (!isHotReload) {
            event.getPresentation().setIcon(hotReloadDisableIcon);
            event.getPresentation().setText(ENABLE_HINT);
            event.getPresentation().setDescription(ENABLE_HINT);
        } else {
            event.getPresentation().setIcon(hotReloadEnableIcon);
            event.getPresentation().setText(DISABLE_HINT);
            event.getPresentation().setDescription(DISABLE_HINT);
        }
    }

    private void showHotReloadIcon(@NotNull AnActionEvent event) {
        event.getPresentation().setVisible(true);
    }

    private void hidHotReloadIcon(@NotNull AnActionEvent event) {
        event.getPresentation().setVisible(false);
    }
}
