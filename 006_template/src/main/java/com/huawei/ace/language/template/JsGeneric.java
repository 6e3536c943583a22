/*
 * The base JavaScript context, with EverywhereContextType as its parent, accepting every element
 * the shared file and language checks let through.
 */
package com.huawei.ace.language.template;

import com.intellij.codeInsight.template.EverywhereContextType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class JsGeneric extends JsContextType {
    public JsGeneric() {
        super("JavaScript", "JavaScript", EverywhereContextType.class);
    }

    @Override
    protected boolean isInContext(@NotNull PsiElement element) {
        return true;
    }
}
