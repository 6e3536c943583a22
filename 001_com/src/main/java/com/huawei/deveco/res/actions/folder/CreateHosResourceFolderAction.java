/*
 * Offers an IDE action that creates a resource folder pair: a qualifier directory and, inside it,
 * a resource type directory. Both dialog entry points find the module and ask
 * NewResourceCreationHandler for a folder dialog wired with an InputTextValidator for this action.
 * They return what the dialog reports as created, or an empty array when there is no module or the
 * user cancels. The create method takes a JSON-encoded CreatedResourceBean naming the qualifier
 * and the type, the same format the folder dialog serializes, and builds the two directories under
 * the given parent.
 */
package com.huawei.deveco.res.actions.folder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.deveco.res.actions.CreateHosResourceActionBase;
import com.huawei.deveco.res.actions.CreateResourceDialogUtils;
import com.huawei.deveco.res.actions.InputTextValidator;
import com.huawei.deveco.res.actions.NewResourceCreationHandler;
import com.huawei.deveco.res.actions.file.CreateHosResourceFileAction;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.wizards.CreatedResourceBean;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.PlatformIcons;

import org.jetbrains.annotations.NotNull;

public class CreateHosResourceFolderAction extends CreateHosResourceActionBase {

    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(CreateHosResourceFolderAction.class));

    public CreateHosResourceFolderAction() {
        super(HarmonyEditorBundle.message("new.resource.folder.action.title"),
            HarmonyEditorBundle.message("new.resource.folder.action.description"), PlatformIcons.FOLDER_ICON);
    }

    @NotNull
    @Override
    public PsiElement[] showDialog(@NotNull Project project, @NotNull DataContext dataContext) {
        NewResourceCreationHandler newResourceCreationHandler = NewResourceCreationHandler.getInstance(project);
        // The module comes from the action's data context; without one no dialog is shown at all.
        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (module == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        // The dialog calls this factory with the resource directory it resolves on OK, so each
        // validator is bound to that directory and to this action.
        CreateHosResourceFolderDialogBase dialog = newResourceCreationHandler.createNewResourceFolderDialog(module,
            CreateResourceDialogUtils.findResourceDirectory(dataContext), dataContext,
            (directory) -> new InputTextValidator(this, project, directory));
        dialog.setTitle(HarmonyEditorBundle.message("new.resource.folder.dialog.title"));
        if (dialog.showAndGet()) {
            return dialog.getCreatedElements();
        }
        return PsiElement.EMPTY_ARRAY;
    }

    @NotNull
    public PsiElement[] invokeDialog(@NotNull DataContext dataContext, @NotNull Project project,
        @NotNull PsiDirectory psiDirectory) {
        // Finding the module reads PSI, so it runs inside a read action; this entry point needs
        // only a directory, not a module in the data context.
        Module module = ApplicationManager.getApplication().runReadAction((Computable<Module>) () ->
            ModuleUtilCore.findModuleForPsiElement(psiDirectory));
        if (module == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        NewResourceCreationHandler newResourceHandler = NewResourceCreationHandler.getInstance(project);
        // The given directory serves both as the dialog's fixed resource directory and as the
        // directory passed to every validator this factory makes.
        CreateHosResourceFolderDialogBase dialog = newResourceHandler.createNewResourceFolderDialog(module,
            psiDirectory, dataContext, (directory) -> new InputTextValidator(this, project, psiDirectory));
        dialog.setTitle(HarmonyEditorBundle.message("new.resource.folder.dialog.title"));
        if (dialog.showAndGet()) {
            return dialog.getCreatedElements();
        }
        return PsiElement.EMPTY_ARRAY;
    }

    @NotNull
    @Override
    protected PsiElement[] create(String newName, PsiDirectory directory) throws Exception {
        if (directory == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        CreatedResourceBean validator = null;
        try {
            // newName is expected to be a JSON object for CreatedResourceBean; malformed text is
            // logged and leaves validator null.
            validator = new Gson().fromJson(newName, CreatedResourceBean.class);
        } catch (JsonSyntaxException ex) {
            LOG.error("JSON parsing Error: " + ex.getLocalizedMessage());
        }
        String folderName = "";
        if (validator != null) {
            folderName = validator.getQualifierName();
        }
        // An existing qualifier directory is reused, so a second type folder can be added under a
        // qualifier such as base that already holds another type.
        PsiDirectory newDirectory = directory.findSubdirectory(folderName);
        if (newDirectory == null) {
            newDirectory = directory.createSubdirectory(folderName);
        }

        if (validator == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        // Only the type directory is returned as the created element; the dialog's doValidate
        // rejects an existing qualifier and type pair before this point.
        PsiDirectory medalFolder = newDirectory.createSubdirectory(validator.getTypeName());
        return new PsiElement[]{medalFolder};
    }

    @Override
    protected boolean isEnabled(DataContext dataContext) {
        // On top of the base class checks, the action is offered only when
        // CreateHosResourceFileAction reports that the selection is outside a resource type
        // folder.
        if (!super.isEnabled(dataContext)) {
            return false;
        }
        return CreateHosResourceFileAction.isOutsideResourceTypeFolder(dataContext);
    }
}
