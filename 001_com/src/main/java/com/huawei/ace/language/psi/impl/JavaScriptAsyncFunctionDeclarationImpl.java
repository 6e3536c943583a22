/*
 * Gives the syntax tree node for an async function declaration typed access to its parts. An
 * instance is built either from a parsed tree node or from a stub plus its element type, and both
 * are handed unchanged to the mixin superclass. Language visitors reach it through a dedicated
 * visit callback. The identifier name and decorator getters use stub-aware lookups, so they can
 * answer from stub data. Body, parameters, generic parameters, type annotation and type predicate
 * are read from the direct children of the full tree.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.AsyncFunctionDeclarationMixin;
import com.huawei.ace.language.psi.stub.AsyncFunctionDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptAsyncFunctionDeclarationImpl extends AsyncFunctionDeclarationMixin implements JavaScriptAsyncFunctionDeclaration {
    /**
     * Used when the element is created from a node of a freshly parsed tree.
     */
    public JavaScriptAsyncFunctionDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is rebuilt from indexed stub data; the type argument is the stub
     * element type that produced the stub.
     */
    public JavaScriptAsyncFunctionDeclarationImpl(@NotNull AsyncFunctionDeclarationStub stub, @NotNull IStubElementType<?, ?> type) {
        super(stub, type);
    }

    /**
     * Double dispatch: the visitor receives this node through its async-function-declaration
     * callback rather than a generic one.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAsyncFunctionDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A visitor that is not a language visitor falls back to the platform's default accept
        // behaviour.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @Nullable
    @Override
    public JavaScriptBlockStatement getBlockStatement() {
        // Only direct children are searched; the first block statement found is returned, or null
        // if there is none.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
    }

    @NotNull
    @Override
    public List<JavaScriptEtsDecorator> getEtsDecoratorList() {
        // Stub-aware, so decorators can be listed from the stub tree; yields an empty list, not
        // null, when none are present.
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptEtsDecorator.class);
    }

    @Nullable
    @Override
    public JavaScriptGenericTypeParameters getGenericTypeParameters() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
    }

    @Nullable
    @Override
    public JavaScriptIdentifierName getIdentifierName() {
        // Stub-aware lookup, so the declared name can be read without loading the full tree; null
        // if no identifier child exists.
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
