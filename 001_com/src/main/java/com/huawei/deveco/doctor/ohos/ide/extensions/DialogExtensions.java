/*
 * Extension point through which a plugin can supply its own diagnose dialog; DiagnosticLauncher
 * shows the first one registered.
 */
package com.huawei.deveco.doctor.ohos.ide.extensions;

import com.huawei.deveco.doctor.ohos.ide.dialog.DiagnoseDialog;
import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * 扩展点，用于提供不同的诊断 Dialog
 *
 */
public interface DialogExtensions {
    ExtensionPointName<DialogExtensions> EP =
        ExtensionPointName.create("com.huawei.doctor.dialogProvider");

    DiagnoseDialog getDiagnoseDialog();
}
