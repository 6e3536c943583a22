/*
 * Backs a type alias declaration node in the PSI tree, built either from a parsed AST node or from
 * an index stub, with shared behavior inherited from TypeAliasDeclarationMixin. Visitors reach it
 * through accept, which routes JavaScriptVisitor instances to visitTypeAliasDeclaration and hands
 * any other visitor to the superclass. Each getter finds one part of the declaration as a direct
 * child of a given PSI class, returning null when that part is missing.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.TypeAliasDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptTypeAliasDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptTypeAliasDeclarationElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptTypeAliasDeclarationImpl extends TypeAliasDeclarationMixin
        implements JavaScriptTypeAliasDeclaration {
    public JavaScriptTypeAliasDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub-based constructor, the IntelliJ path for rebuilding the element from indexed stub data
     * instead of a parse.
     */
    public JavaScriptTypeAliasDeclarationImpl(JavaScriptTypeAliasDeclarationStub stub,
            JavaScriptTypeAliasDeclarationElementType elementType) {
        super(stub, elementType);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitTypeAliasDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public JavaScriptGenericTypeParameters getGenericTypeParameters() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
    }

    @Override
    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        // Uses the stub-aware lookup, unlike the other two getters, so the alias name can be read
        // from stub children without loading the full AST.
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }

    @Override
    @Nullable
    public JavaScriptType getType() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptType.class);
    }

}
