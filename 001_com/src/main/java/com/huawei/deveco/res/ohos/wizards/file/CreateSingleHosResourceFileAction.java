/*
 * Prompts for a new resource file's name and root tag, then creates that file in a module
 * directory and navigates to it. showDialog resolves the target directory and its module, builds a
 * validator and shows the dialog, returning an empty array on every path. The dialog's OK handler
 * stores the chosen root tag in myLastRootComponentName. create reads that field and falls back to
 * the module's default root tag when it is null.
 */
package com.huawei.deveco.res.ohos.wizards.file;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.wizards.InputTextValidator;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Action that creates a single new resource file.
 */
public class CreateSingleHosResourceFileAction extends CreateTypedHosResourceFileAction {
    /**
     * Null until the dialog's OK handler sets it, which happens before the validator's checks run.
     */
    protected String myLastRootComponentName;

    public CreateSingleHosResourceFileAction(@NotNull String resourcePresentableName, @NotNull ResourceFolderType resourceFolderType) {
        super(resourcePresentableName, resourceFolderType);
    }

    /**
     * Displays dialog allowing to enter resource file name and root tag (if any)
     */
    @Override
    @NotNull
    protected PsiElement[] showDialog(@NotNull Project project, @NotNull DataContext dataContext) {
        IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
        if (view == null) {
            return PsiElement.EMPTY_ARRAY;
        }

        PsiDirectory dir = view.getOrChooseDirectory();
        if (dir == null) {
            return PsiElement.EMPTY_ARRAY;
        }

        // A directory outside any module yields no model, and the dialog needs it for the allowed
        // and default root tags.
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(dir);
        if (moduleModel == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        // The dialog calls checkInput and then canClose on this validator with the trimmed file
        // name before closing.
        InputValidator validator = createValidator(project, dir);
        CreateSingleHosResourceFileDialog dialog =
                new CreateSingleHosResourceFileDialog(project, this, dataContext, moduleModel, dir, validator);
        String title = ResourceEditorBundle.message("harmony.editor.resource.new.typed.resource.dialog.title", myResourcePresentableName);
        dialog.setTitle(title);
        dialog.show();
        // Empty even after show returns, whether the user confirmed or cancelled.
        return PsiElement.EMPTY_ARRAY;
    }

    protected InputValidator createValidator(Project project, PsiDirectory dir) {
        return new InputTextValidator(this, project, dir);
    }

    /**
     * Creates and navigates to a resource file.
     * The new file will be created in the given directory.
     */
    @Override
    @NotNull
    protected PsiElement[] create(String newName, PsiDirectory directory) throws Exception {
        ModuleModel module = ModuleUtils.findModuleModelByPsiElement(directory);
        if (module == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        // The dialog's last chosen tag wins; the module default is used only when none was chosen.
        String tag = (myLastRootComponentName != null) ? myLastRootComponentName : getDefaultRootTag(module);
        return doCreateAndNavigate(newName, directory, tag);
    }

}
