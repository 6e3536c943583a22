// Stand-in for the host's "new file from a template" action. No one types a name here: the dialog prints what it
// offers and is cancelled (the default answer), so no file is made.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public abstract class CreateFileFromTemplateAction extends AnAction {
    protected CreateFileFromTemplateAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    protected abstract void buildDialog(Project project, PsiDirectory directory,
        CreateFileFromTemplateDialog.Builder builder);

    protected abstract String getActionName(PsiDirectory directory, String newName, String templateName);

    protected String getDefaultTemplateName(PsiDirectory directory) {
        return null;
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        Project project = event.getProject();
        PsiElement element = event.getData(CommonDataKeys.PSI_ELEMENT);
        if (project == null || !(element instanceof PsiDirectory)) {
            return;
        }
        CreateFileFromTemplateDialog.Builder builder = new CreateFileFromTemplateDialog.Builder();
        buildDialog(project, (PsiDirectory) element, builder);
        System.out.println("dialog shown: " + builder.getTitle() + " " + builder.getKinds().keySet());
        System.out.println("dialog closed: " + builder.getTitle() + " (cancel)");
    }
}
