package com.huawei.deveco.res.ohos.wizards;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.wizards.file.CreateHosResourceFileDialog;
import com.huawei.deveco.res.ohos.wizards.file.CreateHosResourceFileDialogBase;
import com.huawei.deveco.res.ohos.wizards.file.CreateTypedHosResourceFileAction;
import com.huawei.deveco.res.ohos.wizards.fix.CreateResourcePanel;
import com.huawei.deveco.res.ohos.wizards.fix.CreateResourcePanelImpl;
import com.huawei.deveco.res.ohos.wizards.folder.CreateHosResourceFolderDialog;
import com.huawei.deveco.res.ohos.wizards.folder.CreateHosResourceFolderDialogBase;
import com.huawei.deveco.res.ohos.wizards.folder.FolderValidatorFactory;
import com.huawei.deveco.res.wizards.FileValidatorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * New resource creation handler.
 */
public class NewResourceCreationHandler {
    /**
     * Create new resource value panel.
     *
     * @param project      the project instance.
     * @param module       the module instance.
     * @param resourceType the resource type.
     * @param resourceName the resource name.
     * @param defaultFile  the default file.
     * @return the resource value panel.
     */
    @NotNull
    public CreateResourcePanel createNewResourceValuePanel(@NotNull Project project, @NotNull ModuleModel module,
                                                           @NotNull ResourceType resourceType,
                                                           @Nullable String resourceName,
                                                           @Nullable VirtualFile defaultFile) {
        // Each call builds a fresh panel and caches nothing. The nullable name and default file go
        // to the panel unchanged.
        return new CreateResourcePanelImpl(project, module, resourceType, resourceName, defaultFile);
    }

    /**
     * Create new dialog that creating a new resource file under specified resource folder.
     *
     * @param project                the intellij project
     * @param module                 the active module on user GUI
     * @param actions                collection of {@link CreateTypedHosResourceFileAction}
     * @param resDirectory           the {@link PsiDirectory} to store this new file
     * @param directoryAttribute     resource file/folder attribute
     * @param fileValidatorFactory   file validator factory
     * @return the {@link CreateHosResourceFileDialogBase} instance
     */
    @NotNull
    public CreateHosResourceFileDialogBase createNewResourceFileDialog(@NotNull Project project, @NotNull ModuleModel module,
                                                                       @NotNull Collection<CreateTypedHosResourceFileAction> actions,
                                                                       @Nullable PsiDirectory resDirectory,
                                                                       @NotNull ResourceDirectoryBean directoryAttribute,
                                                                       @NotNull FileValidatorFactory fileValidatorFactory) {
        // Returns a new dialog on each call. A null resDirectory is passed through as is, since
        // this method does no null check of its own.
        return new CreateHosResourceFileDialog(project, module, actions, resDirectory, directoryAttribute, fileValidatorFactory);
    }

    /**
     * Create new dialog that creating a new resource folder.
     * @param project the intellij project
     * @param module the active module on user GUI
     * @param resDirectory the current {@link PsiDirectory} of the active file on user GUI
     * @param folderValidatorFactory resource directory name validator
     * @return the {@link CreateHosResourceFolderDialogBase} instance
     */
    @NotNull
    public CreateHosResourceFolderDialogBase createNewResourceFolderDialog(@NotNull Project project, @NotNull ModuleModel module,
                                                                           @Nullable PsiDirectory resDirectory,
                                                                           @NotNull FolderValidatorFactory folderValidatorFactory) {
        // Returns a new dialog on each call, typed as the base class so callers depend only on
        // that type. A null resDirectory is forwarded unchanged.
        return new CreateHosResourceFolderDialog(project, module, resDirectory, folderValidatorFactory);
    }
}
