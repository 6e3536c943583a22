/*
 * Handles the page's request to add a string by opening CreateStringValueDialog for the module and
 * answering the query with success right away. The request data is not read. After the user clicks
 * OK, the editor runs the page's refreshEditorTable function so the table shows the new value.
 * Cancel leaves the page as it is.
 */
package com.huawei.deveco.res.json.stringeditor.cef;

import com.huawei.deveco.res.actions.dialog.CreateStringValueDialog;
import com.huawei.deveco.res.stringeditor.BaseStringEditor;
import com.huawei.deveco.res.stringeditor.cef.BaseCefHandler;
import com.huawei.deveco.res.wizards.dialog.JcefDialog;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * AddStringActionHandler
 *
 */
public class AddStringActionHandler extends BaseCefHandler {
    private final Module myModule;
    private final BaseStringEditor stringEditor;

    public AddStringActionHandler(@NotNull Module moduleModel, BaseStringEditor stringEditor) {
        myModule = moduleModel;
        this.stringEditor = stringEditor;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        // The dialog is only queued here, so success reaches the page before the user has entered
        // anything.
        addStringAction(myModule);
        callback.success("");
    }

    /**
     * The dialog is created and shown inside invokeLater, and this method returns before that task
     * runs.
     */
    private void addStringAction(Module module) {
        ApplicationManager.getApplication().invokeLater(() -> {
            CreateStringValueDialog createStringValueDialog = new CreateStringValueDialog(module.getProject(), module);
            createStringValueDialog.setDialogInterfaceListener(new JcefDialog.DialogInterfaceListener() {
                @Override
                public void onCancelClicked() {

                }

                @Override
                public void onOkClicked() {
                    stringEditor.callJavaScript("refreshEditorTable", "");
                }
            });
            createStringValueDialog.show();
        });
    }
}
