/*
 * Quick fix that runs a package install for the package file it was created for and then refreshes
 * the affected directories. applyFix first saves the currently open document on the EDT. It then
 * runs the install, by default on a pooled thread, using the file's module model or else the
 * project model. The subclass supplies the install itself (runInstall) and what happens next
 * (afterInstall), which can call refreshModules to make the virtual file system pick up the new
 * files.
 */
package com.huawei.deveco.res.ohos.pm;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.PackageJsonUtil;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.NewVirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Package install fix action
 *
 */
public abstract class BasePmInstallQuickFix implements LocalQuickFix, HighPriorityAction {
    private static final Logger LOGGER = LogLabelUtil.getLogger(BasePmInstallQuickFix.class);
    /**
     * A smart pointer still resolves after the file's PSI is reparsed, and it returns null once
     * the file is gone; doInvoke handles that null case.
     */
    private final SmartPsiElementPointer<PsiFile> myPackageJson;

    public BasePmInstallQuickFix(@NotNull PsiFile packageJson) {
        // Creating the pointer needs read access, and the constructor may run outside a read
        // action.
        myPackageJson = ReadAction.compute(() -> SmartPointerManager.getInstance(packageJson.getProject()).createSmartPsiElementPointer(packageJson));
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor problemDescriptor) {
        // With inThread true the install only starts in the background, so the notification is
        // hidden before the install has finished.
        doInvoke(project, true);
        PackageJsonUpdateNotifier.getInstance(project).hideNotification(myPackageJson.getVirtualFile());
    }

    /**
     * The model passed in is either a ModuleModel or a ProjectModel, as chosen in
     * executeNpmInstall; the return value reaches afterInstall as hasInstalled.
     */
    protected abstract boolean runInstall(@NotNull Object model);

    protected abstract void afterInstall(@NotNull VirtualFile baseDir, boolean hasInstalled);

    /**
     * exec exec install
     *
     * @param project  Project
     * @param inThread boolean
     */
    public void doInvoke(@NotNull Project project, boolean inThread) {
        PsiFile psiFile = myPackageJson.getElement();
        // A file that is gone, or one with no base directory, ends the fix silently without saving
        // or installing.
        VirtualFile baseDir = Optional.ofNullable(psiFile).map(PackageJsonUtil::getBaseDir).map(PsiDirectory::getVirtualFile).orElse(null);
        if (baseDir == null) {
            return;
        }

        // save the current document before installing
        Document currentDoc = PackageJsonUtil.getCurrentDocument(project);
        // Without an open document the install is skipped entirely, even though the package file
        // itself may still exist.
        if (currentDoc == null) {
            LOGGER.warn("Current document is null");
            return;
        }
        // Saving a document must happen on the EDT, so it runs there and completes before the
        // install starts.
        ApplicationManager.getApplication().invokeAndWait(() -> FileDocumentManager.getInstance().saveDocument(currentDoc));

        if (inThread) {
            // When inThread is false the install runs on the caller's thread, which then blocks
            // until the install ends.
            ApplicationManager.getApplication().executeOnPooledThread(() -> executeNpmInstall(project, psiFile, baseDir));
        } else {
            executeNpmInstall(project, psiFile, baseDir);
        }
    }

    private void executeNpmInstall(@NotNull Project project, PsiFile file, VirtualFile baseDir) {
        boolean hasInstalled;
        // The module that owns the file takes priority, and the project-wide model is only a
        // fallback.
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(file);
        if (moduleModel != null) {
            hasInstalled = runInstall(moduleModel);
        } else {
            ProjectModel projectModel = ProjectUtils.getProjectModel(project);
            if (projectModel == null) {
                LOGGER.warn("ProjectModel is null");
                return;
            }

            hasInstalled = runInstall(projectModel);
        }
        afterInstall(baseDir, hasInstalled);
    }

    /**
     * refresh the module call npm install
     *
     * @param baseDir    VirtualFile
     * @param refreshDir String what did you wan't to refresh by npm install
     * @param hasInstall boolean has install
     */
    protected void refreshModules(@NotNull VirtualFile baseDir, @NotNull String refreshDir, boolean hasInstall) {
        if (!hasInstall) {
            return;
        }
        // If refreshDir has no child of that name under baseDir, the whole base directory is
        // refreshed instead.
        VirtualFile vf = Objects.requireNonNullElse(baseDir.findChild(refreshDir), baseDir);
        if (vf.isDirectory()) {
            // Loading the children first means the recursive dirty mark below also reaches them.
            vf.getChildren();
        }
        // Marking the file clean and then dirty down the whole tree makes the refresh rescan
        // everything under it, not just changes the file system already knows about.
        if (vf instanceof NewVirtualFile) {
            ((NewVirtualFile) vf).markClean();
            ((NewVirtualFile) vf).markDirtyRecursively();
        }
        // The refresh is asynchronous and recursive, so the new files appear some time after this
        // method returns.
        vf.refresh(true, true);
    }
}
