// Stand-in for the host's ElementCreator: creates elements from a name inside a write command; a failure is shown
// as an error message (printed here) and gives no element.
package com.intellij.ide.actions;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;

public abstract class ElementCreator {
    private final Project myProject;

    private final String myErrorTitle;

    protected ElementCreator(Project project, String errorTitle) {
        myProject = project;
        myErrorTitle = errorTitle;
    }

    protected abstract PsiElement[] create(String newName) throws Exception;

    public abstract String getActionName(String newName);

    public PsiElement[] tryCreate(String inputString) {
        try {
            return WriteCommandAction.writeCommandAction(myProject).withName(getActionName(inputString))
                .compute(() -> create(inputString));
        } catch (Exception e) {
            Messages.showMessageDialog(myProject, String.valueOf(e.getMessage()), myErrorTitle, Messages.getErrorIcon());
            return PsiElement.EMPTY_ARRAY;
        }
    }
}
