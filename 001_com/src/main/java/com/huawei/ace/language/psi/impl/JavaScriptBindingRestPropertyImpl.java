/*
 * PSI node for a binding rest property. It exposes its target identifier and dispatches to
 * visitBindingRestProperty.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBindingIdentifier;
import com.huawei.ace.language.psi.JavaScriptBindingRestProperty;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptBindingRestPropertyImpl extends JavaScriptPsiElementImpl implements JavaScriptBindingRestProperty {
    public JavaScriptBindingRestPropertyImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitBindingRestProperty(this);
    }

    /**
     * A JavaScriptVisitor gets visitBindingRestProperty, and every other visitor uses the
     * inherited accept.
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
    public JavaScriptBindingIdentifier getBindingIdentifier() {
        // Returns only the first direct JavaScriptBindingIdentifier child, so any later ones are
        // ignored. It returns null when there is none, so callers must check before reading the
        // name.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBindingIdentifier.class);
    }
}
