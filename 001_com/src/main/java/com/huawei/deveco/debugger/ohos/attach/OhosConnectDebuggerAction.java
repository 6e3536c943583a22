/*
 * Adds the menu action that opens the process chooser used to attach a debugger. update always
 * sets the label, and when a project is open it shows the entry and enables it only while a run
 * configuration is selected. actionPerformed records a click trace tagged by the project's
 * runtime, then opens a new OpenHarmonyProcessChooserDialog. That dialog is kept in a static field
 * so that setDialogDispose can close it later from another class.
 */
package com.huawei.deveco.debugger.ohos.attach;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.debugger.ohos.util.TraceHelp;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Title: 打开OpenHarmony进程选择对话框<br>
 *
 */
public class OhosConnectDebuggerAction extends AnAction {
    /**
     * Static so that setDialogDispose can reach the dialog opened last by openDialog; volatile
     * makes the assignment visible to other threads.
     */
    private static volatile OpenHarmonyProcessChooserDialog dialog = null;

    /**
     * 菜单更新
     *
     * @param event 事件
     */
    @Override
    public void update(@NotNull AnActionEvent event) {
        event.getPresentation().setText(DebugMessageBundle.message("action.plugin.attach.text"));
        Project project = event.getProject();
        // With no project, only the label has been set; visibility and enablement are left as they
        // were.
        if (project == null) {
            return;
        }
        final RunnerAndConfigurationSettings settings =
            RunManager.getInstance(project).getSelectedConfiguration();
        event.getPresentation().setVisible(true);
        // The entry is always made visible, and it can be clicked only when the run manager has a
        // selected configuration.
        event.getPresentation().setEnabled(settings != null);
    }

    /**
     * 触发事件
     *
     * @param event 事件
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            return;
        }
        String traceType;
        // The trace type is "oh" only for an OpenHarmony project whose selected module is not on
        // the Harmony runtime; every other case gets "hos".
        if (ProjectUtil.isOpenHarmonyProject(project)) {
            OhosModuleModel ohosModuleModel = ProjectUtil.getSelectedModule(project);
            if (!DebuggerUtil.isHarmonyRunTime(ohosModuleModel)) {
                traceType = "oh";
            } else {
                traceType = "hos";
            }
        } else {
            traceType = "hos";
        }
        TraceHelp.traceAttachClick(traceType, System.currentTimeMillis());
        openDialog(project);
    }

    public static void openDialog(Project project) {
        dialog = new OpenHarmonyProcessChooserDialog(project);
        dialog.show();
    }

    /**
     * Clearing the field after disposing makes a second call do nothing.
     */
    public static void setDialogDispose() {
        if (dialog != null) {
            dialog.doDispose();
            dialog = null;
        }
    }
}
