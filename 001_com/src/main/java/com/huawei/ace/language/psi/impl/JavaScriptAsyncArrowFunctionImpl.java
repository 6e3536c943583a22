/*
 * Wraps a named-element node and offers typed, nullable access to its direct children. These are
 * two forms of parameter list, generic type parameters, a type annotation, a type predicate, and a
 * body held as an assign expression or a block statement. Each getter walks only the immediate
 * children on every call and caches nothing. JavaScriptVisitor instances are sent to
 * visitAsyncArrowFunction rather than visitArrowFunction, so a visitor can handle this form on its
 * own; other visitors fall back to the superclass.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArrowParameterList;
import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncArrowFunction;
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

public class JavaScriptAsyncArrowFunctionImpl extends JavaScriptNamedElementImpl implements JavaScriptAsyncArrowFunction {
    public JavaScriptAsyncArrowFunctionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAsyncArrowFunction(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        // The instanceof check is needed because the cast would throw for a plain
        // PsiElementVisitor.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @Nullable
    public JavaScriptArrowParameterList getArrowParameterList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptArrowParameterList.class);
    }

    @Nullable
    public JavaScriptAssignExpression getAssignExpression() {
        // Returns the first direct JavaScriptAssignExpression child, or null; it does not search
        // inside the block statement.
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
