/*
 * Implements an IDE action that lets the user create a resource directory, a qualifier folder with
 * a resource-type folder inside it. showDialog works from the selected file and invokeDialog from
 * a given directory. Each finds the module, then opens the folder dialog and hands it a factory
 * that makes an InputTextValidator bound to this action for whichever resource directory the
 * dialog settles on. When the dialog is confirmed, its created elements are returned; on cancel or
 * a failed lookup, the result is an empty array. create decodes a JSON CreatedResourceBean and
 * builds the two directory levels.
 */
package com.huawei.deveco.res.ohos.wizards.folder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.wizards.CreateHosResourceActionBase;
import com.huawei.deveco.res.ohos.wizards.CreateResourceDialogUtils;
import com.huawei.deveco.res.ohos.wizards.InputTextValidator;
import com.huawei.deveco.res.ohos.wizards.NewResourceCreationHandler;
import com.huawei.deveco.res.ohos.wizards.file.CreateHosResourceFileAction;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.wizards.CreatedResourceBean;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.PlatformIcons;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the action for creating HOS resource folders.
 */
public class CreateHosResourceFolderAction extends CreateHosResourceActionBase {
    private static final Logger LOG = LogLabelUtil.getLogger(CreateHosResourceFolderAction.class);

    public CreateHosResourceFolderAction() {
        super(ResourceEditorBundle.message("new.resource.folder.action.title"),
                ResourceEditorBundle.message("new.resource.folder.action.description"),
                PlatformIcons.FOLDER_ICON);
    }

    @NotNull
    @Override
    public PsiElement[] showDialog(@NotNull Project project, @NotNull DataContext dataContext) {
        // Without a selected file there is nothing to create
        VirtualFile currentVirtualFile = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
        if (currentVirtualFile == null) {
            return PsiElement.EMPTY_ARRAY;
        }

        ModuleModel module = ModuleUtils.findModuleModelByVirtualFile(project, currentVirtualFile);
        if (module == null) {
            return PsiElement.EMPTY_ARRAY;
        }

        NewResourceCreationHandler resourceHandler = new NewResourceCreationHandler();
        PsiDirectory defaultDir = CreateResourceDialogUtils.findResourceDirectory(project, module, currentVirtualFile);

        // The lambda runs only when OK is pressed, with the dialog's resolved resource directory,
        // so each confirmation gets a validator for the directory chosen at that moment.
        CreateHosResourceFolderDialogBase dialog = resourceHandler.createNewResourceFolderDialog(project,
                module, defaultDir, (PsiDirectory resourceDirectory) ->  new InputTextValidator(
                        CreateHosResourceFolderAction.this, project, resourceDirectory));
        dialog.setTitle(ResourceEditorBundle.message("new.resource.folder.dialog.title"));
        if (!dialog.showAndGet()) {
            return PsiElement.EMPTY_ARRAY;
        }
        // The dialog takes these elements from the validator it built in doOKAction; they are
        // empty if none was built.
        return dialog.getCreatedElements();
    }

    /**
     * Invoke resource folder dialog to create resource folder.
     *
     * @param project    the project
     * @param directory  the psi directory
     * @return the result of creation state.
     */
    public @NotNull PsiElement[] invokeDialog(@NotNull Project project,
            @NotNull PsiDirectory directory) {
        // Finding the module from a PsiElement reads PSI, which needs a read lock, so the lookup
        // is wrapped in runReadAction; invokeDialog may be called without one held.
        ModuleModel module = ApplicationManager.getApplication()
            .runReadAction((Computable<ModuleModel>) () -> ModuleUtils.findModuleModelByPsiElement(directory));
        if (module == null) {
            return PsiElement.EMPTY_ARRAY;
        }

        NewResourceCreationHandler resourceHandler = new NewResourceCreationHandler();
        // Unlike showDialog, the caller's directory is passed straight in as the dialog's resource
        // directory instead of being worked out from the selected file.
        final CreateHosResourceFolderDialogBase dialog = resourceHandler
            .createNewResourceFolderDialog(project, module,
                directory, (PsiDirectory resourceDirectory) -> new InputTextValidator(
                        CreateHosResourceFolderAction.this, project, resourceDirectory));
        dialog.setTitle(ResourceEditorBundle.message("new.resource.folder.dialog.title"));
        if (!dialog.showAndGet()) {
            return PsiElement.EMPTY_ARRAY;
        }
        return dialog.getCreatedElements();
    }

    @NotNull
    @Override
    protected PsiElement[] create(String newName, PsiDirectory directory) throws Exception {
        if (directory == null) {
            return PsiElement.EMPTY_ARRAY;
        }

        CreatedResourceBean needCreateDirBean = null;
        try {
            // newName carries the qualifier and type names as JSON. A syntax error is logged and
            // leaves the bean null.
            needCreateDirBean = new Gson().fromJson(newName, CreatedResourceBean.class);
        } catch (JsonSyntaxException exception) {
            LOG.error("JSON parsing Error: " + exception.getLocalizedMessage());
        }

        String qualifierName = "";
        if (needCreateDirBean != null) {
            qualifierName = needCreateDirBean.getQualifierName();
        }

        // An existing qualifier folder is reused, so a second type can be added under it. For
        // example, adding "element" under an existing "base" yields directory/base/element without
        // touching "base" itself.
        PsiDirectory qualifierSubdirectory = directory.findSubdirectory(qualifierName);
        if (qualifierSubdirectory == null) {
            qualifierSubdirectory = directory.createSubdirectory(qualifierName);
        }

        // The qualifier step has already run even with no bean, but without a type name nothing
        // more is built or returned.
        if (needCreateDirBean == null) {
            return PsiElement.EMPTY_ARRAY;
        }

        // The type folder is always newly created. The dialog's doValidate reports an existing
        // qualifier/type pair before confirmation.
        PsiDirectory typeSubdirectory = qualifierSubdirectory.createSubdirectory(needCreateDirBean.getTypeName());

        return new PsiElement[] {typeSubdirectory};
    }

    @Override
    protected boolean isEnabled(DataContext dataContext) {
        if (!super.isEnabled(dataContext)) {
            return false;
        }
        // The action needs the base conditions plus
        // CreateHosResourceFileAction.isOutsideResourceTypeFolder to pass for the current context.
        return CreateHosResourceFileAction.isOutsideResourceTypeFolder(dataContext);
    }
}
