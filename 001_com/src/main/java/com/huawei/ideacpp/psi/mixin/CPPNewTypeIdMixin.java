/*
 * Converts the type written in a new-expression into a CPPType. The base type comes from the first
 * specifier kind found, checked in a fixed order: named type, struct specifier, decltype
 * specifier, builtin keywords and typename specifier. Later kinds are ignored once one matches. If
 * a new-declarator is present, its abstract declarator is then applied on top of that base type.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPNewDeclarator;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPRawNamedTypeReference;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPNewTypeIdMixin
    extends ASTWrapperPsiElement
    implements CPPNewTypeId {
    public CPPNewTypeIdMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType asType() {
        // The base type may be null, and it is passed on unchanged.
        final CPPType baseType = extractUnderlyingType();
        final CPPNewDeclarator newDeclarator = getNewDeclarator();
        // Without a new-declarator, the base type is the whole result.
        return newDeclarator != null ?
            TypeProvider.applyAbstractDeclarator(baseType, newDeclarator.getAbstractDeclarator()) : baseType;
    }

    @Nullable
    private CPPType extractUnderlyingType() {
        final CPPNamedType namedType = getNamedType();
        if (namedType != null) {
            // A named type is resolved through a reference to its declaration instead of being
            // built from its text.
            return TypeProvider.resolveTypeUsingReference(new CPPRawNamedTypeReference(namedType));
        }

        final CPPStructSpecifier structSpecifier = getStructSpecifier();
        if (structSpecifier != null) {
            return structSpecifier.asType();
        }

        final CPPDecltypeSpecifier decltypeSpecifier = getDecltypeSpecifier();
        if (decltypeSpecifier != null) {
            return decltypeSpecifier.asType();
        }

        final List<CPPBuiltinType> builtinTypeList = getBuiltinTypeList();
        // Several builtin keywords such as `unsigned long` form one type, so the whole list goes
        // to BuiltinType.fromTypeList at once.
        if (builtinTypeList.size() > 0) {
            return BuiltinType.fromTypeList(builtinTypeList);
        }

        final CPPTypenameSpecifier typenameSpecifier = getTypenameSpecifier();
        if (typenameSpecifier != null) {
            return typenameSpecifier.asType();
        }

        // Reached when no specifier kind is present.
        return null;
    }

}
