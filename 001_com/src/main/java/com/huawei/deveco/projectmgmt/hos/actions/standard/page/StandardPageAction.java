/*
 * Opens the new-page dialog for the module that contains the file selected when the action fires.
 * If no HOS module model can be resolved for that selection, it logs an error and opens nothing.
 */
package com.huawei.deveco.projectmgmt.hos.actions.standard.page;

import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.actions.page.NewPageAction;
import com.huawei.deveco.projectmgmt.ohos.dialog.NewPageDialog;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class StandardPageAction extends NewPageAction {
    private static final Logger LOGGER = Logger.getInstance(StandardPageAction.class);

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        // The selected file is read from the event's data context and may be absent; the module
        // lookup below is what decides whether the action can go on.
        VirtualFile virtualFile = anActionEvent.getDataContext().getData(CommonDataKeys.VIRTUAL_FILE);
        HosModuleModel hosModuleModel = HosCommonProjectUtil.getSelectFileHosModuleModel(anActionEvent.getProject(), virtualFile);
        if (hosModuleModel == null) {
            LOGGER.error("create page error, cause:get module model error");
            return;
        }
        // The dialog gets both the module model and the selected file, so the new page is tied to
        // the location the user picked.
        new NewPageDialog(hosModuleModel, virtualFile).show();
    }

}
