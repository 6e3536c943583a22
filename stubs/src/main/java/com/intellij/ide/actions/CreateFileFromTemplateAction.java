// Stand-in for the host's "new file from a template" action: its dialog prints what it offers and takes the name (and
// the kind, else the first) from the input's section of its title; the dialog's validator checks the name (a refused
// one is printed with its error), and the kind's template (the plug-ins' internal one) makes the file in the folder,
// which opens in its editor. Without a section the dialog is cancelled (the default answer) and no file is made.
package com.intellij.ide.actions;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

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
        com.intellij.idea.UserInput.Section input = com.intellij.idea.UserInput.take(builder.getTitle());
        String name = input == null || "Cancel".equalsIgnoreCase(input.get("press")) ? null : input.get("Name");
        if (name != null && builder.getValidator() != null && !builder.getValidator().checkInput(name)) {
            System.out.println("dialog " + builder.getTitle() + ": '" + name + "' refused: "
                + (builder.getValidator() instanceof InputValidatorEx
                ? ((InputValidatorEx) builder.getValidator()).getErrorText(name) : "invalid name"));
            name = null;
        }
        if (name == null || builder.getValidator() != null && !builder.getValidator().canClose(name)) {
            System.out.println("dialog closed: " + builder.getTitle() + " (cancel)");
            return;
        }
        String kind = input.get("Kind") == null ? builder.getKinds().keySet().iterator().next() : input.get("Kind");
        PsiDirectory directory = (PsiDirectory) element;
        String templateName = builder.getKinds().get(kind);
        try {
            FileTemplate template = FileTemplateManager.getInstance(project).getInternalTemplate(templateName);
            PsiElement file = FileTemplateUtil.createFromTemplate(template, name,
                FileTemplateManager.getInstance(project).getDefaultProperties(), directory);
            System.out.println(getActionName(directory, name, templateName) + ": created "
                + ((PsiFile) file).getVirtualFile().getPath());
            FileEditorManager.getInstance(project).openFile(((PsiFile) file).getVirtualFile(), true);
        } catch (Exception e) {
            Messages.showErrorDialog(project, e.getMessage(), "Cannot Create File");
        }
    }
}
