/*
 * Exposes the direct children of a parameter list node by three types: binding identifier, binding
 * pattern and expression. It routes JavaScriptVisitor instances to visitArrowParameterList. Each
 * getter reads the tree fresh and returns null when its child is absent.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArrowParameterList;
import com.huawei.ace.language.psi.JavaScriptBindingIdentifier;
import com.huawei.ace.language.psi.JavaScriptBindingPattern;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptArrowParameterListImpl extends JavaScriptPsiElementImpl implements JavaScriptArrowParameterList {
    public JavaScriptArrowParameterListImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitArrowParameterList(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        // Other visitor types fall back to the superclass, so generic tree walks still reach this
        // node.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @Nullable
    public JavaScriptBindingIdentifier getBindingIdentifier() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptBindingIdentifier.class);
    }

    @Nullable
    public JavaScriptBindingPattern getBindingPattern() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptBindingPattern.class);
    }

    @Nullable
    public JavaScriptExpression getExpression() {
        // Matches any direct child whose class implements JavaScriptExpression and returns the
        // first in tree order. If there are two such children, the second is never reached through
        // this getter.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }
}
