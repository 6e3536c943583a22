/*
 * Presents a bare AST node as declaration specifiers made of a single named type. The constructor
 * wraps the same node in a ResolvedNamedType whose parent is this object, and getNamedType hands
 * back that one instance on every call. Every other specifier query reports an absent part: lists
 * come back empty, single parts come back null and the typedef, static and mutable flags are
 * false. The parent is whatever element the constructor was given, so walking up from here follows
 * the wrapper chain rather than the raw tree.
 */
package com.huawei.ideacpp.psi.ambiguity;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.CPPMemorySpaceQualifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPStorageClassSpecifier;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.intellij.extapi.psi.ASTDelegatePsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResolvedDeclarationSpecifiers extends ASTDelegatePsiElement implements CPPDeclarationSpecifiers {
    private final ASTNode node;
    private final PsiElement parent;
    private final CPPNamedType namedType;

    /**
     * typeName is not kept. The named type wraps the same node, so its name is the node's full
     * text.
     */
    public ResolvedDeclarationSpecifiers(ASTNode node, PsiElement parent, String typeName) {
        this.node = node;
        this.parent = parent;
        // Built once here, so repeated getNamedType calls return the same object, and that object
        // reports this instance as its parent.
        namedType = new ResolvedNamedType(node, this);
    }

    @NotNull
    @Override
    public List<CPPAttributeSpecifierSeq> getAttributeSpecifierSeqList() {
        // A new empty list on each call, so a caller that adds to it changes nothing seen by other
        // callers; the other list getters below behave the same way.
        return new ArrayList<>();
    }

    @NotNull
    @Override
    public List<CPPBuiltinType> getBuiltinTypeList() {
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public CPPDecltypeSpecifier getDecltypeSpecifier() {
        // Null here and in the other single-part getters means code that checks specifiers in turn
        // only ever finds the named type.
        return null;
    }

    @Nullable
    @Override
    public CPPElaboratedTypeSpecifier getElaboratedTypeSpecifier() {
        return null;
    }

    @Nullable
    @Override
    public CPPEnumSpecifier getEnumSpecifier() {
        return null;
    }

    @NotNull
    @Override
    public List<CPPFunctionSpecifier> getFunctionSpecifierList() {
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public CPPMemorySpaceQualifier getMemorySpaceQualifier() {
        return null;
    }

    @Nullable
    @Override
    public CPPNamedType getNamedType() {
        return namedType;
    }

    @NotNull
    @Override
    public List<CPPStorageClassSpecifier> getStorageClassSpecifierList() {
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public CPPStructSpecifier getStructSpecifier() {
        return null;
    }

    @NotNull
    @Override
    public List<CPPTypeQualifier> getTypeQualifierList() {
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public CPPTypenameSpecifier getTypenameSpecifier() {
        return null;
    }

    @Override
    public boolean isTypedef() {
        // This and the next two flags are fixed at false, so a declaration built this way is never
        // treated as a typedef, static or mutable.
        return false;
    }

    @Override
    public boolean isStatic() {
        return false;
    }

    @Override
    public boolean isMutable() {
        return false;
    }

    @Override
    public PsiElement getParent() {
        // Returns the element passed to the constructor rather than one derived from the node,
        // which keeps upward walks inside the wrapper objects.
        return parent;
    }

    @NotNull
    @Override
    public ASTNode getNode() {
        // This is the same node the named type wraps, so both elements cover the same text.
        return node;
    }
}
