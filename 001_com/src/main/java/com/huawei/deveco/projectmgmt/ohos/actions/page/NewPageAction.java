/*
 * Context-menu action that opens NewPageDialog for the module of the selected file. update hides
 * the item unless shouldShowAction finds a module model for the selection and the selected path
 * lies outside the module's src/main/supervisual folder. The item stays visible but disabled until
 * project sync has finished. actionPerformed resolves the OHOS module model again; if it cannot,
 * it logs an error instead of opening the dialog.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.page;

import com.huawei.deveco.projectmgmt.ohos.dialog.NewPageDialog;
import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

public class NewPageAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(NewPageAction.class);

    public NewPageAction() {
        super(ProjectMgmtBundle.message("wizard.new.page.action.text"), null, Icons.MENU_JS_PAGE);
    }

    private boolean shouldShowAction(AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        ModuleModel moduleModel = CommonProjectUtil.getSelectFileModuleModel(anActionEvent.getProject(), virtualFile);
        // A null module model for the selection hides the item.
        if (moduleModel == null) {
            return false;
        }
        String selectedPath = virtualFile.getCanonicalPath();
        if (selectedPath == null || StringUtil.isEmpty(selectedPath)) {
            return false;
        }
        // 目前新建页面只有在非supervisual目录下才显示
        String superVisualPath = FileUtil.toCanonicalPath(
            Paths.get(moduleModel.getModulePath(), "src", "main", "supervisual").normalize().toString());
        // Canonical string prefix test. With module path /work/entry, selecting
        // /work/entry/src/main/supervisual/pages hides the item, while /work/entry/src/main/ets
        // shows it.
        return !selectedPath.startsWith(superVisualPath);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        // Uses getSelectFileOhosModuleModel rather than the ModuleModel lookup in
        // shouldShowAction, because NewPageDialog takes an OhosModuleModel together with the
        // selected file.
        OhosModuleModel moduleModel = CommonProjectUtil
                .getSelectFileOhosModuleModel(anActionEvent.getProject(), virtualFile);
        if (moduleModel == null) {
            LOGGER.error("create page error, cause:get module model error");
            return;
        }
        new NewPageDialog(moduleModel, virtualFile).show();
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        boolean shouldShowAction = shouldShowAction(event);
        presentation.setVisible(shouldShowAction);

        // 当前正在同步只是禁用该项
        presentation.setEnabled(shouldShowAction && CommonProjectUtil.isSyncFinished(event.getProject()));
    }
}
