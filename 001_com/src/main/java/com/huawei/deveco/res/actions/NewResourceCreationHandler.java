/*
 * Factory that builds the dialogs and the panel used to create resource files, resource folders
 * and resource values. Each method returns the concrete implementation under its abstract dialog
 * or panel type, passing its arguments through. Callers obtain the handler through getInstance and
 * receive the one shared instance whatever project they pass, since the handler keeps no fields.
 */
package com.huawei.deveco.res.actions;

import com.huawei.deveco.res.actions.file.CreateHosResourceFileDialog;
import com.huawei.deveco.res.actions.file.CreateHosResourceFileDialogBase;
import com.huawei.deveco.res.actions.file.CreateHosXmlResourcePanel;
import com.huawei.deveco.res.actions.file.CreateHosXmlResourcePanelImpl;
import com.huawei.deveco.res.actions.file.CreateTypedHosResourceFileAction;
import com.huawei.deveco.res.actions.folder.CreateHosResourceFolderDialog;
import com.huawei.deveco.res.actions.folder.CreateHosResourceFolderDialogBase;
import com.huawei.deveco.res.actions.folder.FolderValidatorFactory;
import com.huawei.deveco.res.common.ResourceType;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * NewResourceCreationHandler
 *
 */
public class NewResourceCreationHandler {
    /**
     * Shared instance created when the class loads; with no fields in the handler, one instance
     * serves every caller.
     */
    static final NewResourceCreationHandler SINGLETON = new NewResourceCreationHandler();

    @NotNull
    public static NewResourceCreationHandler getInstance(@NotNull Project project) {
        return SINGLETON;
    }

    /**
     * Passes every argument straight to CreateHosResourceFileDialog; resDirectory may be null for
     * callers that have no preselected directory.
     */
    @NotNull
    public CreateHosResourceFileDialogBase createNewResourceFileDialog(@NotNull Module module,
                                                                       @NotNull Collection<CreateTypedHosResourceFileAction> actions,
                                                                       @Nullable PsiDirectory resDirectory,
                                                                       @NotNull ResourceDirectoryBean directoryAttribute,
                                                                       @NotNull FileValidatorFactory fileValidatorFactory) {
        return new CreateHosResourceFileDialog(module, actions, resDirectory, directoryAttribute, fileValidatorFactory);
    }

    /**
     * Only the module's project is passed on, not the module itself, together with a possibly null
     * directory and data context and the folder validator factory.
     */
    @NotNull
    public CreateHosResourceFolderDialogBase createNewResourceFolderDialog(@NotNull Module module,
                                                                           @Nullable PsiDirectory resDirectory,
                                                                           @Nullable DataContext dataContext,
                                                                           @NotNull FolderValidatorFactory folderValidatorFactory) {
        return new CreateHosResourceFolderDialog(module.getProject(), resDirectory, dataContext, folderValidatorFactory);
    }

    /**
     * Builds the panel for a value resource of the given type; resourceName and defaultFile may be
     * null and are forwarded unchanged.
     */
    @NotNull
    public CreateHosXmlResourcePanel createNewResourceValuePanel(@NotNull DataContext dataContext, @NotNull Module module,
                                                                 @NotNull ResourceType resourceType, @Nullable String resourceName,
                                                                 @Nullable VirtualFile defaultFile) {
        return new CreateHosXmlResourcePanelImpl(dataContext, module, resourceType, resourceName, defaultFile);
    }
}
