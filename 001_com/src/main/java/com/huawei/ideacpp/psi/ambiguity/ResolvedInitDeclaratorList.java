/*
 * Wraps an AST node as an init-declarator list that holds exactly one ResolvedInitDeclarator. That
 * declarator is built from the same node and name string, with this list as its parent, so its
 * upward walks pass through here to the parent given to the constructor.
 */
package com.huawei.ideacpp.psi.ambiguity;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.intellij.extapi.psi.ASTDelegatePsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ResolvedInitDeclaratorList extends ASTDelegatePsiElement implements CPPInitDeclaratorList {
    private final ASTNode node;
    private final PsiElement parent;
    private final List<CPPInitDeclarator> declaratorList;

    public ResolvedInitDeclaratorList(ASTNode node, PsiElement parent, String declaratorId) {
        this.node = node;
        this.parent = parent;
        declaratorList = new ArrayList<>();
        // Created once, so each call to getInitDeclaratorList sees the same single declarator.
        declaratorList.add(new ResolvedInitDeclarator(node, this, declaratorId));
    }

    @NotNull
    @Override
    public ASTNode getNode() {
        return node;
    }

    @NotNull
    @Override
    public List<CPPInitDeclarator> getInitDeclaratorList() {
        // Returns the internal list itself, so any change a caller makes to it is seen by later
        // calls.
        return declaratorList;
    }

    @Override
    public PsiElement getParent() {
        return parent;
    }
}
