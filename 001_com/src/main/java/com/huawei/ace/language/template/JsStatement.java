package com.huawei.ace.language.template;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Live template context for statements inside functions or methods.
 */
public class JsStatement extends JsContextType {

    public JsStatement() {
        super("Statement");
    }

    /**
     * Determines if element should be used as template context.
     */
    @Override
    protected boolean isInContext(@NotNull final PsiElement element) {
        if (TemplateContextUtils.canBeArkTSUiDemo(element)) {
            return false;
        }
        // This matches only inside a function or method, and then still needs the default
        // statement rule. ArkTS UI positions are excluded first.
        return TemplateContextUtils.isInFunctionOrMethod(element) && super.isInContext(element);
    }
}
