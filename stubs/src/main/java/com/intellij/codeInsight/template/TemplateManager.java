/*
 * Stand-in for the host's TemplateManager: makes templates and starts them in an editor. There is no template
 * session to step through the variables: starting a template puts its text, each variable as its default text,
 * at the caret (in place of the template's own text when the caret stands before it), and moves the caret after
 * it.
 */
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class TemplateManager {
    private final Project project;

    private TemplateManager(Project project) {
        this.project = project;
    }

    public static TemplateManager getInstance(Project project) {
        return new TemplateManager(project);
    }

    public Template createTemplate(String text, String group) {
        return new TemplateImpl("", text, group);
    }

    public void startTemplate(Editor editor, Template template) {
        String expanded = template instanceof TemplateImpl
            ? ((TemplateImpl) template).getExpandedText() : template.getTemplateText();
        Document document = editor.getDocument();
        int start = editor.getCaretModel().getOffset();
        String own = template.getTemplateText();
        int end = start + own.length() <= document.getTextLength()
            && own.contentEquals(document.getCharsSequence().subSequence(start, start + own.length()))
            ? start + own.length() : start;
        WriteCommandAction.runWriteCommandAction(project, () -> document.replaceString(start, end, expanded));
        editor.getCaretModel().moveToOffset(start + expanded.length());
    }

    /** Starts the template; with no session to step through, it is finished at once. */
    public void startTemplate(Editor editor, Template template, TemplateEditingAdapter listener) {
        startTemplate(editor, template);
        listener.templateFinished(template, false);
    }
}
