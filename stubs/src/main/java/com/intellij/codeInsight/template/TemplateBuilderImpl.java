/*
 * Stand-in for the host's TemplateBuilderImpl: a template builder that can also build the template, as the element's
 * text with its parts replaced, for the template manager to start.
 */
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.psi.PsiElement;

public class TemplateBuilderImpl extends TemplateBuilder {
    public TemplateBuilderImpl(PsiElement element) {
        super(element);
    }

    public Template buildTemplate() {
        return new TemplateImpl("", replacedText(), "");
    }

    public Template buildInlineTemplate() {
        TemplateImpl template = new TemplateImpl("", replacedText(), "");
        template.setInline(true);
        return template;
    }
}
