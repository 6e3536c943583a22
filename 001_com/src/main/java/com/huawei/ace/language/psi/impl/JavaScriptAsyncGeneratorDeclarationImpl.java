/*
 * Gives the syntax tree node for an async generator declaration typed access to its parts. It is
 * constructed either from a parsed tree node or from a stub and its element type, and both paths
 * delegate to the mixin superclass. Calls to accept send language visitors to their
 * async-generator-declaration callback and all others to the default behaviour. The name and
 * decorators come from stub-aware lookups that can be answered from stub data. Body, parameter
 * list, generic parameters, type annotation and type predicate are each the first matching direct
 * child, or null.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.AsyncGeneratorDeclarationMixin;
import com.huawei.ace.language.psi.stub.AsyncGeneratorDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptAsyncGeneratorDeclarationImpl extends AsyncGeneratorDeclarationMixin implements JavaScriptAsyncGeneratorDeclaration {
    /**
     * Builds the element over a node of the parsed tree.
     */
    public JavaScriptAsyncGeneratorDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Builds the element from stub data; the element type identifies which stub kind created it.
     */
    public JavaScriptAsyncGeneratorDeclarationImpl(@NotNull AsyncGeneratorDeclarationStub stub, @NotNull IStubElementType<?, ?> type) {
        super(stub, type);
    }

    /**
     * Double dispatch to the visitor's async-generator-declaration callback.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAsyncGeneratorDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Visitors that are not language visitors are handed to the superclass's accept.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @Nullable
    @Override
    public JavaScriptBlockStatement getBlockStatement() {
        // Looks only at direct children and returns the first block statement, or null if absent.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
    }

    @NotNull
    @Override
    public List<JavaScriptEtsDecorator> getEtsDecoratorList() {
        // Stub-aware, so decorators are available from stub data; returns an empty list instead of
        // null when there are none.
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
        // Reads the declared name through the stub tree when possible, avoiding a full parse; null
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
