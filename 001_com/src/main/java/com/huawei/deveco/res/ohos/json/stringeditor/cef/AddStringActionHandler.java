/*
 * Handles the page's request to add a string value. onQuery answers success at once.
 * addStringAction schedules a CreateStringValueDialog for the module on the UI thread, and on OK
 * it calls refreshEditorTable on the editor.
 */
package com.huawei.deveco.res.ohos.json.stringeditor.cef;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.wizards.dialog.CreateStringValueDialog;
import com.huawei.deveco.res.stringeditor.BaseStringEditor;
import com.huawei.deveco.res.stringeditor.cef.BaseCefHandler;
import com.huawei.deveco.res.wizards.dialog.JcefDialog;
import com.intellij.openapi.application.ApplicationManager;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * add string action handler
 *
 */
public class AddStringActionHandler extends BaseCefHandler {
    private final ModuleModel myModule;
    private final BaseStringEditor stringEditor;

    public AddStringActionHandler(@NotNull ModuleModel moduleModel, BaseStringEditor stringEditor) {
        myModule = moduleModel;
        this.stringEditor = stringEditor;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        addStringAction(myModule);
        // The reply carries no result and does not wait for the dialog to close.
        callback.success("");
    }

    private void addStringAction(ModuleModel module) {
        ApplicationManager.getApplication().invokeLater(() -> {
            CreateStringValueDialog createStringValueDialog =
                new CreateStringValueDialog(module.getProjectModel().getProject(), module);
            createStringValueDialog.setDialogInterfaceListener(new JcefDialog.DialogInterfaceListener() {
                // Cancel triggers no refresh.
                @Override
                public void onCancelClicked() {}

                @Override
                public void onOkClicked() {
                    // The page is asked to refresh only after OK, with an empty argument.
                    stringEditor.callJavaScript("refreshEditorTable", "");
                }
            });
            createStringValueDialog.show();
        });
    }
}
