/*
 * Supplies the hos diagnose dialog, which registers the hosSdkPath query handler for the embedded
 * page.
 */
package com.huawei.deveco.doctor.hos.ide.extensions;

import com.huawei.deveco.doctor.hos.ide.dialog.HosDiagnoseDialog;
import com.huawei.deveco.doctor.hos.ide.task.HosIdeDialogTaskManagerFactory;
import com.huawei.deveco.doctor.ohos.ide.dialog.DiagnoseDialog;
import com.huawei.deveco.doctor.ohos.ide.extensions.DialogExtensions;

/**
 * HosDialogProvider - provide ohos hos dialog manager extension
 */
public class HosDialogProvider implements DialogExtensions {
    @Override
    public DiagnoseDialog getDiagnoseDialog() {
        // Each call builds a fresh dialog with its own new task manager, unlike
        // HosDiagnosticLauncher, which keeps one.
        return new HosDiagnoseDialog(new HosIdeDialogTaskManagerFactory().createTaskManager());
    }
}
