/*
 * Gives the syntax tree node for an async function expression typed access to its parts. It can be
 * created from a parsed node or from a stub with its element type, both passed straight to the
 * mixin superclass. Language visitors are routed to their async-function-expression callback,
 * while other visitors get default handling. The name is fetched through a stub-aware lookup;
 * every other part is the first matching direct child in the tree, or null. Unlike the declaration
 * form, it offers no decorator list.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.AsyncFunctionExpressionMixin;
import com.huawei.ace.language.psi.stub.AsyncFunctionExpressionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptAsyncFunctionExpressionImpl extends AsyncFunctionExpressionMixin implements JavaScriptAsyncFunctionExpression {
    /**
     * Constructor for elements backed by a parsed tree node.
     */
    public JavaScriptAsyncFunctionExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Constructor for elements restored from stub data, together with the stub element type.
     */
    public JavaScriptAsyncFunctionExpressionImpl(@NotNull AsyncFunctionExpressionStub stub, @NotNull IStubElementType<?, ?> type) {
        super(stub, type);
    }

    /**
     * Routes a language visitor to the callback specific to async function expressions.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAsyncFunctionExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Generic platform visitors are passed to the superclass instead of the language-specific
        // callback.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @Nullable
    @Override
    public JavaScriptBlockStatement getBlockStatement() {
        // Searches direct children only and returns the first block statement, or null.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
    }

    @Nullable
    @Override
    public JavaScriptGenericTypeParameters getGenericTypeParameters() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
    }

    @Nullable
    @Override
    public JavaScriptIdentifierName getIdentifierName() {
        // Uses the stub tree when one is available, so the optional name can be read without
        // parsing; null when the expression is unnamed.
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }

    @Nullable
    @Override
    public JavaScriptParameterList getParameterList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
    }

    @Nullable
    @Override
    public JavaScriptTypeAnnotation getTypeAnnotation() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
    }

    @Nullable
    @Override
    public JavaScriptTypePredict getTypePredict() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypePredict.class);
    }
}
