/*
 * Resolves a type-id to a type. The underlying type comes from whichever specifier kind is
 * present, qualifiers from the type qualifier list are applied, and the abstract declarator is
 * then applied through TypeProvider.applyAbstractDeclarator.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.query.PointerOperatorOperations;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPTypeIdMixin extends ASTWrapperPsiElement implements CPPTypeId, TypeProvider {
    public CPPTypeIdMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Override
    public CPPType asType() {
        // A null underlying type short-circuits, so the abstract declarator is only used when a
        // base type exists.
        final var type = extractUnderlyingType();
        if (type == null) {
            return null;
        }

        final var abstractDeclarator = getAbstractDeclarator();

        return TypeProvider.applyAbstractDeclarator(type, abstractDeclarator);
    }

    @Nullable
    private CPPType extractUnderlyingType() {
        // Every check runs and later matches overwrite earlier ones, so the effective priority is
        // typename specifier, then struct specifier, then named type, then decltype, then
        // builtins; this is the reverse of the order used in CPPTypeNameMixin.
        CPPType type = null;

        final var builtinTypes = getBuiltinTypeList();
        if (!builtinTypes.isEmpty()) {
            type = BuiltinType.fromTypeList(builtinTypes);
        }

        final var decltypes = getDecltypeSpecifierList();
        if (decltypes.size() > 0) {
            type = decltypes.get(0).asType();
        }

        final var namedTypes = getNamedTypeList();
        if (namedTypes.size() > 0) {
            type = namedTypes.get(0).asType();
        }

        final var structSpecifiers = getStructSpecifierList();
        if (structSpecifiers.size() > 0) {
            type = structSpecifiers.get(0).asType();
        }

        final var typenameSpecifiers = getTypenameSpecifierList();
        if (typenameSpecifiers.size() > 0) {
            type = typenameSpecifiers.get(0).asType();
        }

        // Qualifiers are applied after the base type is chosen, and the type passed in may still
        // be null here when no specifier matched.
        return PointerOperatorOperations.applyAllToType(type, getTypeQualifierList());
    }
}
