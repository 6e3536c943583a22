/*
 * PSI node for a binding property list. It gathers its direct binding identifiers and dispatches
 * to visitBindingPropertyList.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBindingIdentifier;
import com.huawei.ace.language.psi.JavaScriptBindingPropertyList;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptBindingPropertyListImpl extends JavaScriptPsiElementImpl implements JavaScriptBindingPropertyList {
    public JavaScriptBindingPropertyListImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitBindingPropertyList(this);
    }

    /**
     * A JavaScriptVisitor gets the typed callback, and other visitors fall back to the inherited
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
    @NotNull
    public List<JavaScriptBindingIdentifier> getBindingIdentifierList() {
        // Collects only direct JavaScriptBindingIdentifier children, in source order. Identifiers
        // nested inside other child nodes are not included. When there are none, it returns an
        // empty list, never null, so callers can iterate without a check.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBindingIdentifier.class);
    }
}
