/*
 * Builds the type named by a trailing return type such as "-> T*". A base type is first taken from
 * the specifier sequence. The pointer operators of the nested pointer abstract declarators are
 * then applied to it one after another.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPPointerAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPTrailingReturnTypeMixin extends ASTWrapperPsiElement implements CPPTrailingReturnType {
    public CPPTrailingReturnTypeMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType asType() {
        // With no usable specifier, the whole result is null and the declarators are never
        // examined.
        CPPType type = getBaseType();

        if (type == null) {
            return null;
        }

        // Walk the abstract declarators and apply pointers/references to the base type
        final var abstractDeclarator = getAbstractDeclarator();

        if (abstractDeclarator == null) {
            return type;
        }

        // Each pointer abstract declarator nests the next one, so the loop applies the outermost
        // operator to the base type first and each further operator to the previous result; two
        // nested operators wrap the base type twice.
        CPPPointerAbstractDeclarator pointerAbstractDeclarator = abstractDeclarator.getPointerAbstractDeclarator();
        while (pointerAbstractDeclarator != null) {
            type = pointerAbstractDeclarator.getPointerOperator().applyToType(type);
            pointerAbstractDeclarator = pointerAbstractDeclarator.getPointerAbstractDeclarator();
        }

        return type;
    }

    @Nullable
    private CPPType getBaseType() {
        // Find base type from specifiers
        final var typeSpecifierSeq = getTrailingTypeSpecifierSeq();

        if (typeSpecifierSeq == null) {
            return null;
        }

        // Priority is named type, then decltype, then builtin keywords; only the first element of
        // the winning list is used, except builtins, which are combined as a whole list.
        final var namedTypes = typeSpecifierSeq.getNamedTypeList();
        if (namedTypes.size() > 0) {
            return namedTypes.get(0).asType();
        }

        final var decltypes = typeSpecifierSeq.getDecltypeSpecifierList();
        if (decltypes.size() > 0) {
            return decltypes.get(0).asType();
        }

        final var builtinTypeList = typeSpecifierSeq.getBuiltinTypeList();
        if (builtinTypeList.size() > 0) {
            return BuiltinType.fromTypeList(builtinTypeList);
        }

        return null;
    }
}
