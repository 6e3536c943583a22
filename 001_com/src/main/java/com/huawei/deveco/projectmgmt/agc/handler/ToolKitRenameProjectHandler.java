/*
 * Widens the project rename action to cover the cloud-side folders. These are a directory named
 * CLOUD_PROJECT_DIR_NAME beside the project base directory, plus its CLOUD_FUNCTIONS_DIR and
 * CLOUD_DB_DIR_NAME children. isAvailableOnDataContext enables the action when one of these is
 * selected, and invoke then shows an error instead of renaming it; other selections go to the base
 * handler. Both methods compare the canonical path of the selected directory with paths resolved
 * from the parent of the project's base path.
 */
package com.huawei.deveco.projectmgmt.agc.handler;

import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.huawei.deveco.projectmgmt.agc.util.Constant;
import com.huawei.deveco.projectmgmt.ohos.refactor.rename.RenameProjectHandler;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.nio.file.Path;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 工程重命名事件处理重写
 *
 */
public class ToolKitRenameProjectHandler extends RenameProjectHandler {
    @Override
    public void invoke(@NotNull Project project,
        @NotNull DataContext dataContext,
        PsiElement psiElement) {
        // When a cloud folder matched, the dialog has already been shown, and returning here skips
        // the base rename.
        if (toolKitInvoke(dataContext)) {
            return;
        }
        super.invoke(project, dataContext, psiElement);
    }

    /**
     * Returns true only after showing a dialog. A non-directory selection, a missing cloud folder
     * or a missing child gives false.
     */
    private boolean toolKitInvoke(@NotNull DataContext dataContext) {
        String canonicalPath = getSelectElementPath(dataContext);
        if (canonicalPath != null) {
            VirtualFile cloudProgramVf = getCloudProgramDir(dataContext);
            if (cloudProgramVf != null) {
                if (Objects.equals(canonicalPath, cloudProgramVf.getCanonicalPath())) {
                    showErrorDialog(Constant.CLOUD_PROJECT_DIR_NAME);
                    return true;
                }
                // findChild returns null when the child is absent, and that comparison is then
                // skipped.
                VirtualFile cloudFunctionsVf = cloudProgramVf.findChild(Constant.CLOUD_FUNCTIONS_DIR);
                if (cloudFunctionsVf != null
                    && Objects.equals(canonicalPath, cloudFunctionsVf.getCanonicalPath())) {
                    showErrorDialog(Constant.CLOUD_FUNCTIONS_DIR);
                    return true;
                }
                VirtualFile cloudDBVf = cloudProgramVf.findChild(Constant.CLOUD_DB_DIR_NAME);
                if (cloudDBVf != null && Objects.equals(canonicalPath, cloudDBVf.getCanonicalPath())) {
                    showErrorDialog(Constant.CLOUD_DB_DIR_NAME);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The argument is whichever folder name matched, not only the functions folder. Locale.ROOT
     * keeps the formatting independent of the default locale.
     */
    private void showErrorDialog(String cloudFunctionsDir) {
        String errMsg = String.format(Locale.ROOT, "Can't rename %s directory.", cloudFunctionsDir);
        Messages.showErrorDialog(errMsg,
            UnifiedDevelopeBundle.message("rename.module.directory.title"));
    }

    @Override
    public boolean isAvailableOnDataContext(@NotNull DataContext dataContext) {
        // The base handler's answer wins; the checks below can only add cases, never remove them.
        // They repeat the checks in toolKitInvoke, so the action is offered on exactly the folders
        // that invoke will refuse.
        if (super.isAvailableOnDataContext(dataContext)) {
            return true;
        }
        String canonicalPath = getSelectElementPath(dataContext);
        if (canonicalPath != null) {
            VirtualFile cloudProgramVf = getCloudProgramDir(dataContext);
            if (cloudProgramVf != null) {
                if (Objects.equals(canonicalPath, cloudProgramVf.getCanonicalPath())) {
                    return true;
                }
                VirtualFile cloudFunctionsVf = cloudProgramVf.findChild(Constant.CLOUD_FUNCTIONS_DIR);
                if (cloudFunctionsVf != null
                    && Objects.equals(canonicalPath, cloudFunctionsVf.getCanonicalPath())) {
                    return true;
                }

                VirtualFile cloudDBVf = cloudProgramVf.findChild(Constant.CLOUD_DB_DIR_NAME);
                if (cloudDBVf != null && Objects.equals(canonicalPath, cloudDBVf.getCanonicalPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    private String getSelectElementPath(@NotNull DataContext dataContext) {
        // Only a selected PsiDirectory yields a path; a file or a missing element gives null.
        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
        if (!(element instanceof PsiDirectory)) {
            return null;
        }
        return ((PsiDirectory) element).getVirtualFile().getCanonicalPath();
    }

    /**
     * Example: base path "/ws/MyApp" leads to a child named CLOUD_PROJECT_DIR_NAME under "/ws".
     * Returns null if the project, base path, virtual file, parent, child or its canonical path is
     * missing.
     */
    private VirtualFile getCloudProgramDir(@NotNull DataContext dataContext) {
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        if (project == null || project.getBasePath() == null) {
            return null;
        }

        // The lookup does not refresh, so a folder not yet known to the virtual file system is not
        // found.
        VirtualFile projectVf = VfsUtil.findFile(Path.of(project.getBasePath()), false);
        if (projectVf == null || projectVf.getParent() == null) {
            return null;
        }

        VirtualFile cloudProgramVf = projectVf.getParent().findChild(Constant.CLOUD_PROJECT_DIR_NAME);
        if (cloudProgramVf == null || cloudProgramVf.getCanonicalPath() == null) {
            return null;
        }
        return cloudProgramVf;
    }
}
