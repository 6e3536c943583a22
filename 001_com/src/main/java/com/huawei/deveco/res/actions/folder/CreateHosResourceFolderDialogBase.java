/*
 * Abstract folder dialog type that adds only a constructor pass-through to
 * CreateHosResourceDialogBase.
 */
package com.huawei.deveco.res.actions.folder;

import com.huawei.deveco.res.actions.CreateHosResourceDialogBase;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

public abstract class CreateHosResourceFolderDialogBase extends CreateHosResourceDialogBase {
    protected CreateHosResourceFolderDialogBase(@Nullable Project project) {
        super(project);
    }
}
