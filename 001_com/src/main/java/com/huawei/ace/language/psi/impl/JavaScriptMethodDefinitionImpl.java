/*
 * Implements the method definition element on top of a mixin that supplies shared method
 * behaviour, and can be created either from a parsed AST node or from a stub plus its element
 * type. Each getter looks up one optional direct child. The identifier name and the async-method
 * child are the only ones read through the stub-aware lookup, so they stay reachable when only the
 * stub tree is loaded, while the other parts need the full syntax tree. Visitors of the language's
 * own type are dispatched to visitMethodDefinition.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptComponentFunctionBlock;
import com.huawei.ace.language.psi.JavaScriptComputedPropertyName;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.MethodDefinitionMixin;
import com.huawei.ace.language.psi.stub.JavaScriptMethodDefinitionStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptMethodDefinitionElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type Java script method definition.
 */

public class JavaScriptMethodDefinitionImpl extends MethodDefinitionMixin implements JavaScriptMethodDefinition {
    /**
     * Instantiates a new Java script method definition.
     *
     * @param node the node
     */
    public JavaScriptMethodDefinitionImpl(@NotNull final ASTNode node) {
        super(node);
    }

    /**
     * Instantiates a new Java script method definition.
     *
     * @param stub        the stub
     * @param elementType the element type
     */
    public JavaScriptMethodDefinitionImpl(final JavaScriptMethodDefinitionStub stub,
                                          final JavaScriptMethodDefinitionElementType elementType) {
        // Stub-based construction lets the element exist without parsing the file text; getters
        // that use getChildOfType still force the AST to load when called.
        super(stub, elementType);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitMethodDefinition(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            // Routes typed visitors to the method-definition callback; others receive the mixin's
            // default accept.
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * @return async method;
     */
    @Override
    @Nullable
    public JavaScriptAsyncMethod getAsyncMethod() {
        // getStubChildOfType reads the stub's children when the element is stub-backed and falls
        // back to AST children otherwise; it returns null when there is no async child.
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptAsyncMethod.class);
    }

    /**
     * @return block statement;
     */
    @Override
    @Nullable
    public JavaScriptBlockStatement getBlockStatement() {
        // The block statement and the component function block are separate optional children, and
        // each getter returns null when its kind is absent.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
    }

    /**
     * return component function block;
     */
    @Override
    @Nullable
    public JavaScriptComponentFunctionBlock getComponentFunctionBlock() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptComponentFunctionBlock.class);
    }

    /**
     * @return computed property name;
     */
    @Override
    @Nullable
    public JavaScriptComputedPropertyName getComputedPropertyName() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptComputedPropertyName.class);
    }

    @Nullable
    @Override
    public JavaScriptExpression getExpression() {
        // Returns the first direct expression child only; if a definition holds several
        // expressions, the rest are not reachable through this getter.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }

    /**
     * @return JavaScriptGenericTypeParameters
     */
    @Nullable
    @Override
    public JavaScriptGenericTypeParameters getGenericTypeParameters() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
    }

    /**
     * @return names;
     */
    @Override
    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        // Stub-aware like the async getter, so the name can be read without the AST when a stub
        // backs this element; null when no direct identifier-name child exists.
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }

    /**
     * @return parameter list;
     */
    @Override
    @Nullable
    public JavaScriptParameterList getParameterList() {
        // The parameter list, return annotation and type predicate are each looked up in the AST
        // and may be null independently of one another.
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
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypePredict.class);
    }
}
