/*
 * Presents an AST node as a named type whose whole text is its name, with no identifier or
 * template-id children. Type lookup goes through a CPPNamedTypeReference built on this element:
 * asType asks TypeProvider to resolve that reference, and the result depends on what it finds for
 * the name.
 */
package com.huawei.ideacpp.psi.ambiguity;

import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPNamedTypeReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTDelegatePsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResolvedNamedType extends ASTDelegatePsiElement implements CPPNamedType {
    private final ASTNode node;
    private final PsiElement parent;

    public ResolvedNamedType(ASTNode node, PsiElement parent) {
        this.node = node;
        this.parent = parent;
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        // The whole node text becomes a single name segment; for node text "Foo" the name is built
        // from "Foo".
        return CPPName.fromSegment(node.getText());
    }

    @NotNull
    @Override
    public List<CPPIdentifier> getIdentifierList() {
        return new ArrayList<>();
    }

    @NotNull
    @Override
    public List<CPPSimpleTemplateId> getSimpleTemplateIdList() {
        return new ArrayList<>();
    }

    @Override
    public PsiElement getParent() {
        return parent;
    }

    @Override
    public PsiReference getReference() {
        // A new reference object is created on each call, so callers should not rely on getting
        // the same instance back.
        return new CPPNamedTypeReference(this);
    }

    @NotNull
    @Override
    public ASTNode getNode() {
        return node;
    }

    @Nullable
    @Override
    public CPPType asType() {
        // Resolution goes through getReference, so it uses a fresh reference and returns whatever
        // type that reference resolves to.
        return TypeProvider.resolveTypeUsingReference(getReference());
    }
}
