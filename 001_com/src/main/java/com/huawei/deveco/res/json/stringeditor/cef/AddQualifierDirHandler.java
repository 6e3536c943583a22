/*
 * Handles the page's request to add a qualifier directory by showing CreateQualifierDirDialog for
 * the module and the edited JSON file. The dialog is built and shown later through invokeLater,
 * while the query is answered with success at once. The callback therefore says nothing about what
 * the user chose. Instead, clicking OK makes the editor call the page's refreshEditorTable
 * function, and cancel does nothing.
 */
package com.huawei.deveco.res.json.stringeditor.cef;

import com.huawei.deveco.res.actions.dialog.CreateQualifierDirDialog;
import com.huawei.deveco.res.stringeditor.BaseStringEditor;
import com.huawei.deveco.res.stringeditor.cef.BaseCefHandler;
import com.huawei.deveco.res.wizards.dialog.JcefDialog;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * AddQualifierDirHandler
 *
 */
public class AddQualifierDirHandler extends BaseCefHandler {
    private final Module myModule;
    private final BaseStringEditor stringEditor;
    private final VirtualFile virtualFile;
    /**
     * virtualFile is the JSON file the editor shows; it is only passed on to the dialog.
     */
    public AddQualifierDirHandler(@NotNull Module module, BaseStringEditor stringEditor, VirtualFile virtualFile) {
        myModule = module;
        this.stringEditor = stringEditor;
        this.virtualFile = virtualFile;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        ApplicationManager.getApplication().invokeLater(() -> {
            CreateQualifierDirDialog createQualifierDirDialog = new CreateQualifierDirDialog(myModule.getProject(), myModule, virtualFile);
            createQualifierDirDialog.setDialogInterfaceListener(new JcefDialog.DialogInterfaceListener() {
                @Override
                public void onCancelClicked() {

                }

                @Override
                public void onOkClicked() {
                    stringEditor.callJavaScript("refreshEditorTable", "");
                }
            });
            createQualifierDirDialog.show();
        });
        // Success is sent before the dialog appears, because invokeLater only queues the lambda,
        // and the request data is never read.
        callback.success("");
    }
}
