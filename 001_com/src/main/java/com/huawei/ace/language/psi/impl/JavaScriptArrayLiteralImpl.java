/*
 * Exposes an expression node's element list child, and sends visitors to visitArrayLiteral when
 * they are JavaScriptVisitor instances, falling back to the superclass otherwise.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArrayLiteral;
import com.huawei.ace.language.psi.JavaScriptElementList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptArrayLiteralImpl extends JavaScriptExpressionImpl implements JavaScriptArrayLiteral {
    public JavaScriptArrayLiteralImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitArrayLiteral(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @Nullable
    public JavaScriptElementList getElementList() {
        // Returns null when the node has no direct JavaScriptElementList child, so callers must
        // check for null before reading elements.
        return PsiTreeUtil.getChildOfType(this, JavaScriptElementList.class);
    }
}
