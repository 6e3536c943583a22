package com.huawei.ideacpp.psi.ambiguity;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTDelegatePsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Presents an AST node as a pointer operator that has no attributes, identifiers, type qualifiers
 * or template ids, so every list query returns a fresh empty list and the attribute query returns
 * null. Its one piece of behaviour is applyToType, which turns a given type into a pointer to it.
 */
public class ResolvedPointerOperator extends ASTDelegatePsiElement implements CPPPointerOperator {
    private final ASTNode node;
    private final PsiElement parent;

    public ResolvedPointerOperator(ASTNode astNode, PsiElement parent) {
        this.node = astNode;
        this.parent = parent;
    }

    @Nullable
    @Override
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        return null;
    }

    @NotNull
    @Override
    public List<CPPIdentifier> getIdentifierList() {
        return new ArrayList<>();
    }

    @NotNull
    @Override
    public ASTNode getNode() {
        return node;
    }

    @NotNull
    @Override
    public List<CPPTypeQualifier> getTypeQualifierList() {
        return new ArrayList<>();
    }

    @Override
    public PsiElement getParent() {
        return parent;
    }

    @Override
    public CPPType applyToType(CPPType type) {
        // Wraps the given type one level deeper: applying this operator to a type T gives a
        // PointerType of T, and applying it again to that result gives a pointer to a pointer.
        return new PointerType(type);
    }

    @NotNull
    @Override
    public List<CPPSimpleTemplateId> getSimpleTemplateIdList() {
        return new ArrayList<>();
    }
}
