/*
 * Wraps a named-element node and gives typed access to its possible direct children. These are
 * parameters in either of two list forms, generic type parameters, a type annotation, a type
 * predicate, and a body held as an assign expression or a block statement. Each getter returns the
 * first direct child of its class, or null, and recomputes it from the underlying tree on every
 * call; no field holds state. A JavaScriptVisitor is sent to visitArrowFunction, and any other
 * visitor goes to the superclass.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptArrowParameterList;
import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptArrowFunctionImpl extends JavaScriptNamedElementImpl implements JavaScriptArrowFunction {
    public JavaScriptArrowFunctionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitArrowFunction(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @Nullable
    public JavaScriptArrowParameterList getArrowParameterList() {
        // Returns null when no JavaScriptArrowParameterList child exists. A
        // JavaScriptParameterList child, if any, is read separately by getParameterList.
        return PsiTreeUtil.getChildOfType(this, JavaScriptArrowParameterList.class);
    }

    @Nullable
    public JavaScriptAssignExpression getAssignExpression() {
        // Only the first matching direct child is returned. An assign expression nested inside the
        // block statement is not found here, because getChildOfType does not descend.
        return PsiTreeUtil.getChildOfType(this, JavaScriptAssignExpression.class);
    }

    @Nullable
    public JavaScriptBlockStatement getBlockStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
    }

    @Nullable
    public JavaScriptGenericTypeParameters getGenericTypeParameters() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
    }

    @Nullable
    public JavaScriptParameterList getParameterList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
    }

    @Nullable
    public JavaScriptTypeAnnotation getTypeAnnotation() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
    }

    @Nullable
    public JavaScriptTypePredict getTypePredict() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypePredict.class);
    }
}
