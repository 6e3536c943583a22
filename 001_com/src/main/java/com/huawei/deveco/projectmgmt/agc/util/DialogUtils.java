/*
 * Shows the cloud-function dialogs on the event dispatch thread via Application.invokeAndWait. The
 * calling thread waits until the runnable, and with it show(), has returned. The invoke, import
 * and export variants report whether the dialog ended with OK; the test-function form returns
 * nothing.
 */
package com.huawei.deveco.projectmgmt.agc.util;

import com.huawei.deveco.projectmgmt.agc.dialog.InvokeDialog;
import com.huawei.deveco.projectmgmt.agc.dialog.InvokeExportDialog;
import com.huawei.deveco.projectmgmt.agc.dialog.InvokeImportDialog;
import com.huawei.deveco.projectmgmt.agc.dialog.TestFunctionDialog;
import com.huawei.deveco.projectmgmt.agc.model.AgcCloudProject;
import com.huawei.deveco.projectmgmt.agc.model.InvokeInput;
import com.huawei.deveco.projectmgmt.agc.model.InvokeProperty;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.util.concurrent.atomic.AtomicReference;

public class DialogUtils {

    public static void showTestFunctionForm(Project project, String title, String functionName, AgcCloudProject cloudProjectInfo) {
        // invokeAndWait runs the dialog on the UI thread. The caller may therefore be a background
        // thread.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            TestFunctionDialog testFunctionDialog = new TestFunctionDialog(project, title, functionName, cloudProjectInfo);
            testFunctionDialog.show();
        });
    }

    public static Boolean showInvokeForm(Project project, InvokeInput input, String title, InvokeProperty invokeProperty) {
        // The lambda cannot assign a local variable, so the OK result is carried out through this
        // holder. It starts as false, so the method reports false unless isOK() is stored.
        AtomicReference<Boolean> flag = new AtomicReference<>(false);
        ApplicationManager.getApplication().invokeAndWait(() -> {
            InvokeDialog invokeDialog = new InvokeDialog(project, input, title,invokeProperty);
            invokeDialog.show();
            flag.set(invokeDialog.isOK());
        });
        return flag.get();
    }

    public static Boolean showInvokeImport(Project project, InvokeInput input, String title, InvokeProperty invokeProperty) {
        // Same pattern as showInvokeForm, for the import dialog.
        AtomicReference<Boolean> flag = new AtomicReference<>(false);
        ApplicationManager.getApplication().invokeAndWait(() -> {
            InvokeImportDialog invokeImportDialog = new InvokeImportDialog(project, input, title,invokeProperty);
            invokeImportDialog.show();
            flag.set(invokeImportDialog.isOK());
        });
        return flag.get();
    }

    public static Boolean showInvokeExport(Project project, InvokeInput input, String title,InvokeProperty invokeProperty) {
        // Same pattern again, for the export dialog.
        AtomicReference<Boolean> flag = new AtomicReference<>(false);
        ApplicationManager.getApplication().invokeAndWait(() -> {
            InvokeExportDialog invokeExportDialog = new InvokeExportDialog(project, input, title, invokeProperty);
            invokeExportDialog.show();
            flag.set(invokeExportDialog.isOK());
        });
        return flag.get();
    }
}
