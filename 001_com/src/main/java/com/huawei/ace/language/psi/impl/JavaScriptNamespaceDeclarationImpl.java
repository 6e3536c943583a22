/*
 * Represents a namespace declaration that can be built from a parsed AST node or from a stub plus
 * its element type, with shared behaviour inherited from NamespaceDeclarationMixin. Callers read
 * its identifier path and its body, and either one may be absent. Visitors are dispatched through
 * visitNamespaceDeclaration.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptIdentifierPath;
import com.huawei.ace.language.psi.JavaScriptNamespaceBody;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.NamespaceDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptNamespaceDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptNamespaceDeclarationElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptNamespaceDeclarationImpl extends NamespaceDeclarationMixin implements JavaScriptNamespaceDeclaration {
    public JavaScriptNamespaceDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub-based construction lets the element be created from indexed stub data rather than a
     * parsed tree. The element type is passed to the superclass together with the stub.
     */
    public JavaScriptNamespaceDeclarationImpl(JavaScriptNamespaceDeclarationStub stub, JavaScriptNamespaceDeclarationElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitNamespaceDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof  JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptNamespaceBody getNamespaceBody() {
        // This looks the child up in the PSI tree, not in the stub. It returns the first direct
        // child that is a namespace body, or null if there is none, so callers must handle null.
        return PsiTreeUtil.getChildOfType(this, JavaScriptNamespaceBody.class);
    }

    @Override
    @Nullable
    public JavaScriptIdentifierPath getIdentifierPath() {
        // Uses the same lookup for the identifier path: it returns the first matching direct
        // child, or null when the declaration has no path.
        return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierPath.class);
    }
}
