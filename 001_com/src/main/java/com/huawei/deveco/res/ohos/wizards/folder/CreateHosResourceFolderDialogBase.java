package com.huawei.deveco.res.ohos.wizards.folder;

import com.huawei.deveco.res.ohos.wizards.CreateHosResourceDialogBase;
import com.huawei.deveco.res.ohos.wizards.ResourceHelpAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import javax.swing.Action;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Class Create Hos Resource Directory Dialog Base.
 */
public abstract class CreateHosResourceFolderDialogBase extends CreateHosResourceDialogBase {
    /**
     * Instantiates a new Create Hos Resource Directory.
     *
     * @param project the project to create Directory in
     */
    protected CreateHosResourceFolderDialogBase(@Nullable Project project) {
        super(project);
    }

    /**
     * Get the created Dir, or an empty array if nothing has been created
     *
     * @return the created PsiElements
     */
    @NotNull
    public abstract PsiElement[] getCreatedElements();

    /**
     * Help and Cancel sit on the left side, so the right side holds only the OK button from
     * createActions.
     */
    @Override
    protected Action @NotNull [] createLeftSideActions() {
        return new Action[] {new ResourceHelpAction(), getCancelAction()};
    }

    @Override
    protected Action @NotNull [] createActions() {
        // Only OK is returned here, so Cancel is not added a second time beside the left-side
        // actions.
        return new Action[] {getOKAction()};
    }
}
