/*
 * Resolves a type name to a type by picking one underlying specifier and then applying its
 * abstract declarator through TypeProvider.applyAbstractDeclarator.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPTypeName;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPTypeNameMixin extends ASTWrapperPsiElement implements CPPTypeName {
    public CPPTypeNameMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType asType() {
        final var ty = extractUnderlyingType();
        if (ty == null) {
            return null;
        }

        // The abstract declarator is passed as returned and may be null.
        return TypeProvider.applyAbstractDeclarator(ty, getAbstractDeclarator());
    }

    @Nullable
    private CPPType extractUnderlyingType() {
        // The first non-empty list wins, in the order builtins, decltype, named type, struct
        // specifier, typename specifier; builtin keywords are combined from the whole list, while
        // the other kinds use only their first element.
        final var builtinTypes = getBuiltinTypeList();
        if (!builtinTypes.isEmpty()) {
            return BuiltinType.fromTypeList(builtinTypes);
        }

        final var decls = getDecltypeSpecifierList();
        if (decls.size() > 0) {
            return decls.get(0).asType();
        }

        final var namedTypes = getNamedTypeList();
        if (namedTypes.size() > 0) {
            return namedTypes.get(0).asType();
        }

        final var structSpecifiers = getStructSpecifierList();
        if (structSpecifiers.size() > 0) {
            return structSpecifiers.get(0).asType();
        }

        final var typenameSpecifiers = getTypenameSpecifierList();
        if (typenameSpecifiers.size() > 0) {
            return typenameSpecifiers.get(0).asType();
        }

        // Null when no specifier kind is present, which makes asType return null too.
        return null;
    }
}
