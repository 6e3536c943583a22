/*
 * Stands in for a direct declarator that has no parts of its own: every child query returns null
 * or an empty list, and only the node and parent given to the constructor are kept.
 * ResolvedPointerDeclarator creates it from the last child of its own node, which makes it the
 * innermost element of the pointer declarator chain.
 */
package com.huawei.ideacpp.psi.ambiguity;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPDirectDeclaratorArray;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifierList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.intellij.extapi.psi.ASTDelegatePsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResolvedDirectDeclarator extends ASTDelegatePsiElement implements CPPDirectDeclarator {
    private final ASTNode node;
    private final PsiElement parent;

    public ResolvedDirectDeclarator(ASTNode node, PsiElement parent) {
        this.node = node;
        this.parent = parent;
    }

    @Nullable
    @Override
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        return null;
    }

    @NotNull
    @Override
    public List<CPPDirectDeclaratorArray> getDirectDeclaratorArrayList() {
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public CPPIdExpression getIdExpression() {
        // No id expression is exposed, so a name cannot be read from here; ResolvedInitDeclarator
        // supplies the name from its own string instead.
        return null;
    }

    @NotNull
    @Override
    public List<CPPIdentifierList> getIdentifierListList() {
        return new ArrayList<>();
    }

    @NotNull
    @Override
    public List<CPPParametersAndQualifiers> getParametersAndQualifiersList() {
        return new ArrayList<>();
    }

    @NotNull
    @Override
    public List<CPPTrailingReturnType> getTrailingReturnTypeList() {
        // Unlike the other list getters, this returns an immutable empty list, so callers must not
        // add to it.
        return Collections.emptyList();
    }

    @Nullable
    @Override
    public CPPDirectDeclarator getDirectDeclarator() {
        // Null ends the nesting, so code that follows direct declarators inward stops at this
        // element.
        return null;
    }

    @Nullable
    @Override
    public CPPPointerDeclarator getPointerDeclarator() {
        return null;
    }

    @NotNull
    @Override
    public ASTNode getNode() {
        return node;
    }

    @Override
    public PsiElement getParent() { return parent; }

}
