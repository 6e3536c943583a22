/*
 * Gives the PSI node for an async method access to its parts and sends visitors to
 * visitAsyncMethod. It can be built from a parsed AST node or from a stub with its element type,
 * and both forms are passed to AsyncMethodMixin. Each getter searches only the node's direct
 * children by type. It returns the first match, or null when that part is absent, so callers must
 * check every result. Only the name lookup uses the stub-aware search; all other getters walk the
 * ordinary PSI children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptComputedPropertyName;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.AsyncMethodMixin;
import com.huawei.ace.language.psi.stub.JavaScriptAsyncMethodStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptAsyncMethodImpl extends AsyncMethodMixin implements JavaScriptAsyncMethod {
    /**
     * Builds the element over an AST node produced by the parser.
     */
    public JavaScriptAsyncMethodImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Builds the element from an index stub, so it can exist before the file's AST is loaded.
     */
    public JavaScriptAsyncMethodImpl(@NotNull JavaScriptAsyncMethodStub stub, @NotNull IStubElementType<?, ?> type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAsyncMethod(this);
    }

    /**
     * Double dispatch: a JavaScriptVisitor gets the typed visitAsyncMethod callback, and any other
     * visitor falls back to the inherited accept.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @Nullable
    public JavaScriptBlockStatement getBlockStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptComputedPropertyName getComputedPropertyName() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptComputedPropertyName.class);
    }

    @Override
    @Nullable
    public JavaScriptExpression getExpression() {
        // Returns only the first direct JavaScriptExpression child. An expression nested inside
        // another child, such as the block statement, is not found here.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }

    @Override
    @Nullable
    public JavaScriptGenericTypeParameters getGenericTypeParameters() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
    }

    @Override
    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        // Unlike the other getters, this uses the stub-aware search. When a stub is present, the
        // name is taken from the stub children instead of the AST children.
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }

    @Override
    @Nullable
    public JavaScriptParameterList getParameterList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
    }

    @Override
    @Nullable
    public JavaScriptTypeAnnotation getTypeAnnotation() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
    }

    @Override
    @Nullable
    public JavaScriptTypePredict getTypePredict() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypePredict.class);
    }
}
