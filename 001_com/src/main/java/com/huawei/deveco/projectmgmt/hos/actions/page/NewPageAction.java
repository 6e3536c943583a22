/*
 * Offers a new-page entry that opens NewPageDialog for the selected file and its module. It is
 * visible for any selection that maps to a module and lies outside the module's
 * src/main/supervisual folder, and it is enabled only once project sync has finished.
 */
package com.huawei.deveco.projectmgmt.hos.actions.page;

import com.huawei.deveco.projectmgmt.hos.dialog.NewPageDialog;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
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

/**
 * hos new page action
 *
 */
public class NewPageAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(NewPageAction.class);

    public NewPageAction() {
        super(ProjectMgmtBundle.message("wizard.new.page.action.text"), null, Icons.MENU_JS_PAGE);
    }

    /**
     * Resolves the selection and its module afresh from the event on each call.
     */
    private boolean shouldShowAction(final AnActionEvent event) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(event.getDataContext());
        HosModuleModel moduleModel =
            HosCommonProjectUtil.getSelectFileHosModuleModel(event.getProject(), virtualFile);
        if (moduleModel == null || virtualFile == null) {
            return false;
        }

        String selectedPath = virtualFile.getCanonicalPath();
        // An empty or null canonical path hides the entry.
        if (StringUtil.isEmpty(selectedPath)) {
            return false;
        }

        // Built from the module path and normalized to canonical '/' form, so it compares directly
        // with the selection path.
        String superVisualPath = FileUtil.toCanonicalPath(
            Paths.get(moduleModel.getModulePath(), "src", "main",
                "supervisual").normalize().toString());

        // Example: with module /work/entry, /work/entry/src/main/supervisual/default/pages is
        // hidden, while /work/entry/src/main/js/default is shown.
        return !selectedPath.startsWith(superVisualPath);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        boolean shouldShowAction = shouldShowAction(event);
        Presentation presentation = event.getPresentation();
        // Visible but disabled while sync is still running.
        presentation.setEnabled(HosCommonProjectUtil.isSyncFinished(event.getProject()) && shouldShowAction);
        presentation.setVisible(shouldShowAction);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        HosModuleModel moduleModel =
            HosCommonProjectUtil.getSelectFileHosModuleModel(anActionEvent.getProject(), virtualFile);
        // Logs and opens nothing if the selection cannot be mapped to a module at click time.
        if (moduleModel == null) {
            LOGGER.error("create page error, cause:get module model error");
            return;
        }
        new NewPageDialog(moduleModel, virtualFile).show();
    }
}
