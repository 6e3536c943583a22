/*
 * Provides the try/finally entry by reusing the try/catch/finally surrounder with a template that
 * has no catch clause.
 */
package com.huawei.ace.language.surroundwith;

import com.huawei.ace.language.JavaScriptBundle;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class JavaScriptWithTryFinallySurrounder extends JavaScriptWithTryCatchFinallySurrounder {
    @Override
    public String getTemplateDescription() {
        return JavaScriptBundle.message("javascript.surround.with.try.finally");
    }

    @Override
    protected String getStatementTemplate(@NotNull Project project, @NotNull PsiElement element) {
        // The template ignores project and element, so every selection gets the same text.
        return "try { } finally { }";
    }
}
