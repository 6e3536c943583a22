/*
 * Provides the method signature element, backed by a mixin and constructible from either an AST
 * node or a stub with its element type. Getters return the first direct child of each requested
 * kind, or null. Only the identifier name uses the stub-aware lookup, so it is the one part
 * readable from a stub without loading the tree. Typed visitors reach visitMethodSignature, and
 * others fall back to the mixin.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptComputedPropertyName;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.MethodSignatureMixin;
import com.huawei.ace.language.psi.stub.JavaScriptMethodSignatureStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptMethodSignatureElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type Java script method signature.
 */

public class JavaScriptMethodSignatureImpl extends MethodSignatureMixin implements JavaScriptMethodSignature {
    /**
     * Instantiates a new Java script method signature.
     *
     * @param node the node
     */
    public JavaScriptMethodSignatureImpl(@NotNull final ASTNode node) {
        super(node);
    }

    /**
     * Instantiates a new Java script method signature.
     *
     * @param stub        the stub
     * @param elementType the element type
     */
    public JavaScriptMethodSignatureImpl(final JavaScriptMethodSignatureStub stub,
                                         final JavaScriptMethodSignatureElementType elementType) {
        // Used when the element is rebuilt from stub data; any getter other than getIdentifierName
        // then goes through the AST.
        super(stub, elementType);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitMethodSignature(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * @return computed property name;
     */
    @Override
    @Nullable
    public JavaScriptComputedPropertyName getComputedPropertyName() {
        // The computed property name and the identifier name are separate optional children, and
        // either getter may return null.
        return PsiTreeUtil.getChildOfType(this, JavaScriptComputedPropertyName.class);
    }

    /**
     * @return expression;
     */
    @Override
    @Nullable
    public JavaScriptExpression getExpression() {
        // First direct expression child only, or null; deeper expressions are not searched.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }

    /**
     * return getGenericTypeParameters;
     */
    @Nullable
    @Override
    public JavaScriptGenericTypeParameters getGenericTypeParameters() {
        // Null when the signature has no generic type parameters as a direct child.
        return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
    }

    /**
     * return identifier name;
     */
    @Override
    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }

    @Nullable
    @Override
    public JavaScriptParameterList getParameterList() {
        // Returns null, not an empty parameter list object, when no parameter list child was
        // parsed, so callers must check before reading parameters.
        return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
    }

    /**
     * return type annotation;
     */
    @Override
    @Nullable
    public JavaScriptTypeAnnotation getTypeAnnotation() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
    }

    /**
     * return type predict;
     */
    @Override
    @Nullable
    public JavaScriptTypePredict getTypePredict() {
        // The type predicate and the type annotation are looked up independently, so a signature
        // may yield either, both or neither.
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypePredict.class);
    }
}
