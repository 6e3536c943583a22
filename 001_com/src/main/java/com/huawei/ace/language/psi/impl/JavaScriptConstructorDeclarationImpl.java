/*
 * Wraps a constructor-declaration node that can be built either over a parse-tree node or from a
 * stub, both paths going to ConstructorDeclarationMixin. Visitors are routed to
 * visitConstructorDeclaration when they are JavaScriptVisitor instances and to the superclass
 * handling otherwise. The body, generic type parameters and parameter list are looked up as direct
 * children, and any of them may be null.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.ConstructorDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptConstructorDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptConstructorDeclarationElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptConstructorDeclarationImpl extends ConstructorDeclarationMixin implements JavaScriptConstructorDeclaration {
    /**
     * Builds the element over an existing AST node.
     */
    public JavaScriptConstructorDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Builds the element from a stub and its element type instead of an AST node; both are handed
     * unchanged to the mixin.
     */
    public JavaScriptConstructorDeclarationImpl(JavaScriptConstructorDeclarationStub stub, JavaScriptConstructorDeclarationElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitConstructorDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptBlockStatement getBlockStatement() {
        // Null when no block-statement child exists, so callers must check before reading the
        // body.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptGenericTypeParameters getGenericTypeParameters() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
    }

    @Override
    @Nullable
    public JavaScriptParameterList getParameterList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
    }

}
