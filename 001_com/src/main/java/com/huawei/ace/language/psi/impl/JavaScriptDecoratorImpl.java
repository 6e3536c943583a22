/*
 * Wraps a decorator node, routing visitors to visitDecorator and exposing the expressions and
 * identifier names directly beneath it as two separate lists. Each list holds only direct children
 * in tree order, so positions in one list do not line up with positions in the other.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptDecorator;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptDecoratorImpl extends JavaScriptPsiElementImpl implements JavaScriptDecorator {
    public JavaScriptDecoratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitDecorator(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @NotNull
    @Override
    public List<JavaScriptExpression> getExpressionList() {
        // Empty, never null, when the decorator has no expression children; expressions nested
        // deeper in the tree are not collected.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    }

    @NotNull
    @Override
    public List<JavaScriptIdentifierName> getIdentifierNameList() {
        // Gathered separately from the expression list, so an element implementing both interfaces
        // would appear in both lists.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptIdentifierName.class);
    }

}
