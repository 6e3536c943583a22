/*
 * Opens the diagnosis dialog when the action fires. A dialog supplied by a registered
 * DialogExtensions extension is preferred; otherwise the default DiagnoseDialog is built around a
 * freshly created task manager.
 */
package com.huawei.deveco.doctor.ohos.ide.actions;

import com.huawei.deveco.doctor.ohos.ide.dialog.DiagnoseDialog;
import com.huawei.deveco.doctor.ohos.ide.extensions.DialogExtensions;
import com.huawei.deveco.doctor.ohos.ide.res.bundle.OhDoctorIdeBundle;
import com.huawei.deveco.doctor.ohos.ide.task.OhosIdeDiagTaskManagerFactory;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Extending DumbAwareAction keeps the action usable while the IDE is still indexing.
 */
public class DiagnoseAction extends DumbAwareAction {
    public DiagnoseAction() {
        super(OhDoctorIdeBundle.message("doctor.diag.title"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // Only the first registered extension is consulted, and any later ones are ignored.
        List<DialogExtensions> extensions = DialogExtensions.EP.getExtensionList();
        // 如果有扩展注册了对话框 读取第一个扩展注册的对话框并显示
        if (extensions.isEmpty()) {
            // 否则使用默认对话框
            new DiagnoseDialog(new OhosIdeDiagTaskManagerFactory().createTaskManager()).show();
        } else {
            extensions.get(0).getDiagnoseDialog().show();
        }
    }
}
