package com.huawei.deveco.res.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;

import javax.swing.Action;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Action dialog base class
 *
 */
public abstract class CreateHosResourceDialogBase extends DialogWrapper {
    /**
     * Error message reported by panel
     */
    protected String errorInfo;

    /**
     * Instantiates a new Create resource dialog base.
     *
     * @param project the project
     */
    protected CreateHosResourceDialogBase(@Nullable Project project) {
        super(project);
    }

    /**
     * Set error message reported by panel
     *
     * @param errInfo error message reported by panel
     */
    public void setErrorFromPanel(String errInfo) {
        // This only stores the message, with null meaning no error. The display changes only when
        // validateErrorFromPanel is called afterwards.
        this.errorInfo = errInfo;
    }

    /**
     * Update error message displayed in the interface
     */
    public abstract void validateErrorFromPanel();

    /**
     * Gets the newly created element.
     *
     * @return Created element.
     */
    @NotNull
    public abstract PsiElement[] getCreatedElements();

    /**
     * Create Ok button.
     *
     * @return Action ok action.
     */
    @NotNull
    @Override
    protected Action[] createActions() {
        // Only OK stays on the right side. Cancel is moved to the left next to Help by
        // createLeftSideActions.
        return new Action[]{getOKAction()};
    }

    @NotNull
    @Override
    protected Action[] createLeftSideActions() {
        // Cancel is placed here, so createActions must not add it again.
        return new Action[]{new HelpAction(), getCancelAction()};
    }
}
