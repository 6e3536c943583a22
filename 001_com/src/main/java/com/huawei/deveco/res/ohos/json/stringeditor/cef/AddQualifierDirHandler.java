/*
 * Handles the page's request to add a qualifier directory. It schedules a CreateQualifierDirDialog
 * for the module and the edited file on the UI thread, and answers the query at once. When the
 * user confirms, it calls the page's refreshEditorTable so the table can show the new directory.
 */
package com.huawei.deveco.res.ohos.json.stringeditor.cef;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.wizards.dialog.CreateQualifierDirDialog;
import com.huawei.deveco.res.stringeditor.BaseStringEditor;
import com.huawei.deveco.res.stringeditor.cef.BaseCefHandler;
import com.huawei.deveco.res.wizards.dialog.JcefDialog;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * create qualifier dir handler
 *
 */
public class AddQualifierDirHandler extends BaseCefHandler {
    private final ModuleModel myModule;
    private final BaseStringEditor stringEditor;
    private final VirtualFile virtualFile;

    public AddQualifierDirHandler(@NotNull ModuleModel moduleModel, BaseStringEditor stringEditor, VirtualFile virtualFile) {
        myModule = moduleModel;
        this.stringEditor = stringEditor;
        this.virtualFile = virtualFile;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        // The dialog is shown later through invokeLater, so onQuery never waits for it.
        ApplicationManager.getApplication().invokeLater(() -> {
            CreateQualifierDirDialog createQualifierDirDialog =
                new CreateQualifierDirDialog(
                    myModule.getProjectModel().getProject(), myModule, virtualFile);
            createQualifierDirDialog.setDialogInterfaceListener(new JcefDialog.DialogInterfaceListener() {
                // Cancel leaves the page unchanged; no refresh is requested.
                @Override
                public void onCancelClicked() {}

                @Override
                public void onOkClicked() {
                    stringEditor.callJavaScript("refreshEditorTable", "");
                }
            });
            createQualifierDirDialog.show();
        });
        // Success with an empty result is sent before the dialog appears, so this reply says
        // nothing about the user's choice. Any refresh arrives later through refreshEditorTable.
        callback.success("");
    }
}
