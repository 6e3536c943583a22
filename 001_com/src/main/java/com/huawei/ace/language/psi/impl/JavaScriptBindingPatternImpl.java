/*
 * PSI node for a binding pattern that offers its array form and object form through two separate
 * nullable getters. It dispatches to visitBindingPattern. Each getter looks only at direct
 * children, so a caller checks both getters to learn which form is present.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArrayBindingPattern;
import com.huawei.ace.language.psi.JavaScriptBindingPattern;
import com.huawei.ace.language.psi.JavaScriptObjectBindingPattern;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptBindingPatternImpl extends JavaScriptPsiElementImpl implements JavaScriptBindingPattern {
    public JavaScriptBindingPatternImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitBindingPattern(this);
    }

    /**
     * A JavaScriptVisitor gets visitBindingPattern, and any other visitor uses the inherited
     * accept.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @Nullable
    public JavaScriptArrayBindingPattern getArrayBindingPattern() {
        // Returns null when the pattern has no direct JavaScriptArrayBindingPattern child, for
        // instance when it holds the object form instead.
        return PsiTreeUtil.getChildOfType(this, JavaScriptArrayBindingPattern.class);
    }

    @Override
    @Nullable
    public JavaScriptObjectBindingPattern getObjectBindingPattern() {
        // Returns the first direct JavaScriptObjectBindingPattern child, or null when the pattern
        // holds the array form or neither form.
        return PsiTreeUtil.getChildOfType(this, JavaScriptObjectBindingPattern.class);
    }
}
