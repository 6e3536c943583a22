/*
 * Stand-in for the host's TemplateBuilderFactory: makes template builders over an element.
 */
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiElement;

public class TemplateBuilderFactory {
    private static final TemplateBuilderFactory INSTANCE = new TemplateBuilderFactory();

    public static TemplateBuilderFactory getInstance() {
        return INSTANCE;
    }

    public TemplateBuilder createTemplateBuilder(PsiElement element) {
        return new TemplateBuilder(element);
    }
}
