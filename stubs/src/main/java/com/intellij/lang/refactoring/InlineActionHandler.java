/*
 * Stand-in for the host's inline handler of a kind of element (extension point com.intellij.inlineActionHandler):
 * the Inline action asks each registered one, in turn, whether it inlines the element at the caret.
 */
package com.intellij.lang.refactoring;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class InlineActionHandler {
    public static final ExtensionPointName<InlineActionHandler> EP_NAME =
        new ExtensionPointName<>("com.intellij.inlineActionHandler");

    public boolean isEnabledForLanguage(Language language) {
        return true;
    }

    public abstract boolean canInlineElement(PsiElement element);

    public abstract void inlineElement(Project project, Editor editor, PsiElement element);
}
