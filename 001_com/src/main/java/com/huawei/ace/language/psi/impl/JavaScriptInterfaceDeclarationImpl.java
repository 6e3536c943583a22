/*
 * Gives the PSI node for an interface declaration typed access to its parts and routes visitors to
 * the interface-specific callback. Each getter searches only the node's direct children by class
 * through PsiTreeUtil, so a part nested deeper is not returned. The name alone is read through the
 * stub-aware lookup, so it can be answered from an index stub when one backs the element.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptObjectType;
import com.huawei.ace.language.psi.JavaScriptTypeArguments;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.InterfaceDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptInterfaceDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptInterfaceDeclarationElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 接口声明实现
 */
public class JavaScriptInterfaceDeclarationImpl extends InterfaceDeclarationMixin
    implements JavaScriptInterfaceDeclaration {

    /**
     * Builds the element over a parsed AST node, the path used when the file's syntax tree is
     * loaded.
     */
    public JavaScriptInterfaceDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Builds the element from an index stub and its element type, so the declaration can be read
     * from the index without the parsed tree.
     */
    public JavaScriptInterfaceDeclarationImpl(JavaScriptInterfaceDeclarationStub javaScriptInterfaceDeclarationStub, JavaScriptInterfaceDeclarationElementType javaScriptInterfaceDeclarationElementType) {
        super(javaScriptInterfaceDeclarationStub, javaScriptInterfaceDeclarationElementType);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitInterfaceDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Double dispatch: a JavaScriptVisitor gets visitInterfaceDeclaration, and any other
        // visitor falls back to the inherited accept.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public List<JavaScriptExpression> getExpressionList() {
        // Returns every direct expression child in tree order, or an empty list when there is
        // none, never null.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    }

    @Override
    @Nullable
    public JavaScriptGenericTypeParameters getGenericTypeParameters() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
    }

    @Override
    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        // Unlike the other getters this uses the stub-aware lookup, which reads the stub's
        // children when a stub backs the element and the AST otherwise.
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }

    @Override
    @Nullable
    public JavaScriptObjectType getObjectType() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptObjectType.class);
    }

    @Override
    @NotNull
    public List<JavaScriptTypeArguments> getTypeArgumentsList() {
        // Collects all direct type-argument children, giving an empty list rather than null when
        // the declaration has none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTypeArguments.class);
    }
}
