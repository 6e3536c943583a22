/*
 * Provides a menu action that opens the page creation dialog for the module of the selected file.
 * update shows the action wherever the file resolves to a module and lies outside that module's
 * src/main/supervisual tree. It enables the action only once project sync has finished.
 * actionPerformed resolves the module again, as an OhosModuleModel, and hands it to
 * NewHvigorPageDialog together with the selected file.
 */
package com.huawei.deveco.projectmgmt.hos.actions.page.hvigor;

import com.huawei.deveco.projectmgmt.hos.dialog.NewHvigorPageDialog;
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

public class NewHvigorPageAction extends DumbAwareAction
{
    private static final Logger LOGGER = Logger.getInstance(NewHvigorPageAction.class);

    public NewHvigorPageAction() {
        super(ProjectMgmtBundle.message("wizard.new.page.action.text"), null, Icons.MENU_JS_PAGE);
    }

    /**
     * Visibility depends only on module membership and the supervisual exclusion; unlike
     * HvigorPageActionGroup, no ability or pages directory check applies.
     */
    private boolean shouldShowAction(AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        ModuleModel moduleModel = CommonProjectUtil.getSelectFileModuleModel(anActionEvent.getProject(), virtualFile);
        if (moduleModel == null) {
            return false;
        }

        String selectedPath = virtualFile.getCanonicalPath();
        if (selectedPath == null || StringUtil.isEmpty(selectedPath)) {
            return false;
        }
        // superVisual路径
        final String superVisualPath = FileUtil.toCanonicalPath(Paths.get(moduleModel.getModulePath(), "src", "main", "supervisual").normalize().toString());
        return !selectedPath.startsWith(superVisualPath);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(anActionEvent.getProject(), virtualFile);
        if (moduleModel == null) {
            // A missing module model is only logged as an error, and no dialog opens.
            LOGGER.error("create page error, cause:get module model error");
            return;
        }

        // 打开页面创建表单
        NewHvigorPageDialog dialog = new NewHvigorPageDialog(moduleModel, virtualFile);
        dialog.show();
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        final Presentation presentation = event.getPresentation();
        boolean shouldShow = shouldShowAction(event);
        presentation.setVisible(shouldShow);
        // A hidden action is never enabled. A visible one stays greyed out until CommonProjectUtil
        // reports that sync has finished.
        presentation.setEnabled(shouldShow && CommonProjectUtil.isSyncFinished(event.getProject()));
    }
}
