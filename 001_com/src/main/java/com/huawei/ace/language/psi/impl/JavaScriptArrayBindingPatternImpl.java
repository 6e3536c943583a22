/*
 * PSI element for an array binding pattern node; apart from visitor dispatch, it exposes only the
 * binding element list it contains.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArrayBindingPattern;
import com.huawei.ace.language.psi.JavaScriptBindingElementList;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptArrayBindingPatternImpl extends JavaScriptPsiElementImpl implements JavaScriptArrayBindingPattern {
    public JavaScriptArrayBindingPatternImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitArrayBindingPattern(this);
    }

    /**
     * Sends JavaScript visitors to visitArrayBindingPattern and hands every other visitor to the
     * superclass accept.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Returns the first direct JavaScriptBindingElementList child, or null when the node has none,
     * so callers must handle null before walking the elements.
     */
    @Override
    @Nullable
    public JavaScriptBindingElementList getBindingElementList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptBindingElementList.class);
    }
}
