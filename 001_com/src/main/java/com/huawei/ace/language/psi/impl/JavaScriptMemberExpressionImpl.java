/*
 * Represents a member access expression as a named element, so naming behaviour comes from the
 * named-element superclass while this class supplies visitor routing and child lookups. Its
 * expression children and optional identifier name are read from the node's direct children on
 * each call, with nothing cached.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type Java script member expression.
 */

public class JavaScriptMemberExpressionImpl extends JavaScriptNamedElementImpl implements JavaScriptMemberExpression {
    /**
     * Instantiates a new Java script member expression.
     *
     * @param node the node
     */
    public JavaScriptMemberExpressionImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitMemberExpression(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    @Override
    public List<JavaScriptExpression> getExpressionList() {
        // All direct expression children in tree order; the result is an empty list, not null,
        // when none were parsed, and grandchildren are skipped.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    }

    @Nullable
    @Override
    public JavaScriptIdentifierName getIdentifierName() {
        // Null when the node has no direct identifier-name child.
        return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class);
    }
}
