/*
 * Gives the syntax tree node for an async generator expression typed access to its parts.
 * Instances come from a parsed node or from a stub plus element type, both forwarded to the mixin
 * superclass. Language visitors are dispatched to their async-generator-expression callback and
 * other visitors fall back to default handling. Only the identifier name uses a stub-aware lookup;
 * the remaining getters return the first direct child of the requested type, or null. There is no
 * decorator getter, unlike the declaration form.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.AsyncGeneratorExpressionMixin;
import com.huawei.ace.language.psi.stub.AsyncGeneratorExpressionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptAsyncGeneratorExpressionImpl extends AsyncGeneratorExpressionMixin implements JavaScriptAsyncGeneratorExpression {
    /**
     * Constructor for elements over a parsed tree node.
     */
    public JavaScriptAsyncGeneratorExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Constructor for elements recreated from stub data with their stub element type.
     */
    public JavaScriptAsyncGeneratorExpressionImpl(@NotNull AsyncGeneratorExpressionStub stub, @NotNull IStubElementType<?, ?> type) {
        super(stub, type);
    }

    /**
     * Sends a language visitor to the callback dedicated to async generator expressions.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAsyncGeneratorExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Any other visitor kind is delegated to the superclass's accept.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @Nullable
    @Override
    public JavaScriptBlockStatement getBlockStatement() {
        // Returns the first direct child that is a block statement, or null; deeper descendants
        // are not searched.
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
        // Stub-aware, so the optional name can be read from stub data without loading the tree;
        // null for an unnamed expression.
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
