/*
 * PSI node for an ETS class declaration, built either from a parsed AST node or from a stub.
 * Visitors that understand JavaScript elements are routed to the class-declaration callback. The
 * accessors return the decorators, class elements, expressions, type arguments and optional
 * generic parameters sitting directly under the declaration.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptTypeArguments;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.EtsClassDeclarationMixin;
import com.huawei.ace.language.psi.stub.EtsClassDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptEtsClassDeclarationImpl extends EtsClassDeclarationMixin implements JavaScriptEtsClassDeclaration {

    public JavaScriptEtsClassDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is created from a stub instead of the syntax tree. State the mixin
     * needs then comes from the stub.
     */
    public JavaScriptEtsClassDeclarationImpl(@NotNull EtsClassDeclarationStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitEtsClassDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public List<JavaScriptClassElement> getClassElementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptClassElement.class);
    }

    @Override
    @NotNull
    public List<JavaScriptEtsDecorator> getEtsDecoratorList() {
        // Decorators are read through stub children when a stub is present, so this list can be
        // answered without loading the AST. The other list accessors walk the ordinary AST
        // children.
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptEtsDecorator.class);
    }

    @Override
    @NotNull
    public List<JavaScriptExpression> getExpressionList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    }

    @Override
    @Nullable
    public JavaScriptGenericTypeParameters getGenericTypeParameters() {
        // Returns the first direct generic-parameter child, or null for a class declared without
        // type parameters.
        return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
    }

    @Override
    @NotNull
    public List<JavaScriptTypeArguments> getTypeArgumentsList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTypeArguments.class);
    }
}
