/*
 * Stand-in for the host's base of refactoring dialogs: OK (once the input is valid) runs the dialog's action, which
 * may hand a refactoring processor to invokeRefactoring.
 */
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.refactoring.BaseRefactoringProcessor;

import org.jetbrains.annotations.NotNull;

public abstract class RefactoringDialog extends DialogWrapper {
    protected final Project myProject;

    protected RefactoringDialog(@NotNull Project project, boolean canBeParent) {
        super(project, canBeParent);
        myProject = project;
    }

    protected abstract void doAction();

    protected boolean hasHelpAction() {
        return true;
    }

    protected boolean hasPreviewButton() {
        return true;
    }

    @Override
    protected void doOKAction() {
        ValidationInfo info = doValidate();
        if (info != null) {
            setErrorText(info.message);
            return;
        }
        doAction();
    }

    /** Runs the refactoring, then closes the dialog. */
    protected void invokeRefactoring(BaseRefactoringProcessor processor) {
        processor.run();
        close(OK_EXIT_CODE);
    }
}
