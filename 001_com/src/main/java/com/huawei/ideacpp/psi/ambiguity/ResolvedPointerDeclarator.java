/*
 * Presents an AST node as a pointer declarator with one pointer operator and one direct declarator
 * and no nested pointer declarator. The constructor builds both children immediately, each with
 * this object as its parent, so both are fixed for the life of the element.
 */
package com.huawei.ideacpp.psi.ambiguity;

import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.intellij.extapi.psi.ASTDelegatePsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResolvedPointerDeclarator extends ASTDelegatePsiElement implements CPPPointerDeclarator {
    private final ASTNode node;
    private final PsiElement parent;
    private final CPPDirectDeclarator directDeclarator;
    private final CPPPointerOperator pointerOperator;

    public ResolvedPointerDeclarator(ASTNode node, PsiElement parent) {
        this.node = node;
        this.parent = parent;
        // The direct declarator takes the node's last child, the same node the owning
        // ResolvedInitDeclarator keeps.
        directDeclarator = new ResolvedDirectDeclarator(node.getLastChildNode(), this);
        // The operator wraps the first MULTIPLY child found; if the node has none, findChildByType
        // yields null and the operator is built around null.
        pointerOperator = new ResolvedPointerOperator(node.findChildByType(CPPElementTypes.MULTIPLY), this);
    }

    @NotNull
    @Override
    public ASTNode getNode() {
        return node;
    }

    @Nullable
    @Override
    public CPPDirectDeclarator getDirectDeclarator() {
        return directDeclarator;
    }

    @Nullable
    @Override
    public CPPPointerDeclarator getPointerDeclarator() {
        // Null means only one level of pointer is represented; the chain continues through the
        // direct declarator instead.
        return null;
    }

    @NotNull
    @Override
    public CPPPointerOperator getPointerOperator() {
        return pointerOperator;
    }

    @Override
    public PsiElement getParent() {
        return parent;
    }
}
