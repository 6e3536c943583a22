package com.huawei.deveco.projectmgmt.ohos.refactor.rename;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModelManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.RenameHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renames a module of the project from the project view: a folder that the project model knows as a module gets its
 * name and folder renamed, checked and done by RenameInputValidator. Other elements are left to other handlers.
 */
public class RenameProjectHandler implements RenameHandler {
    @Override
    public boolean isAvailableOnDataContext(@NotNull DataContext dataContext) {
        return getModuleModel(CommonDataKeys.PSI_ELEMENT.getData(dataContext)) != null;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        invoke(project, dataContext, CommonDataKeys.PSI_ELEMENT.getData(dataContext));
    }

    @Override
    public void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext) {
        invoke(project, dataContext, elements.length == 0 ? null : elements[0]);
    }

    /**
     * Asks the module's new name; the validator renames it when the name is accepted.
     *
     * @param project the project
     * @param dataContext the data of the rename
     * @param psiElement the element chosen
     */
    public void invoke(@NotNull Project project, @NotNull DataContext dataContext, PsiElement psiElement) {
        ModuleModel moduleModel = getModuleModel(psiElement);
        if (moduleModel == null) {
            return;
        }
        PsiDirectory directory = (PsiDirectory) psiElement;
        Module module = ModuleUtilCore.findModuleForFile(directory.getVirtualFile(), project);
        if (module == null) {
            return;
        }
        Messages.showInputDialog(project, "Enter the module's new name", ProjectMgmtBundle.message("rename.module.title"),
            null, directory.getName(),
            new RenameInputValidator(moduleModel, module, directory, RenameModuleType.NAME_AND_DIRECTORY), null);
    }

    @Nullable
    private static ModuleModel getModuleModel(PsiElement element) {
        if (!(element instanceof PsiDirectory)) {
            return null;
        }
        return ModuleModelManager.getInstance().getTargetModuleModel(((PsiDirectory) element).getVirtualFile().getPath());
    }
}
