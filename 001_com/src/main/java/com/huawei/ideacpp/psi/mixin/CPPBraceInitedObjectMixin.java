/*
 * Works out the type named in a brace-initialised object, such as T{...}, from whichever type
 * specifier the node holds. The specifiers are tried in a fixed order: builtin, named, decltype,
 * then typename. The first one present decides the type, and if none is present the type is null.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBraceInitedObject;
import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPBraceInitedObjectMixin extends ASTWrapperPsiElement implements CPPBraceInitedObject {
    public CPPBraceInitedObjectMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // Because the builtin check runs first, a node with a builtin specifier never consults the
        // others; the order matters only if more than one specifier is present.
        final CPPBuiltinType cppBuiltinType = getBuiltinType();
        if (cppBuiltinType != null) {
            return BuiltinType.fromType(cppBuiltinType);
        }
        final CPPNamedType cppNamedType = getNamedType();
        if (cppNamedType != null) {
            return cppNamedType.asType();
        }
        final CPPDecltypeSpecifier cppDecltypeSpecifier = getDecltypeSpecifier();
        if (cppDecltypeSpecifier != null) {
            return cppDecltypeSpecifier.asType();
        }
        final CPPTypenameSpecifier cppTypenameSpecifier = getTypenameSpecifier();
        if (cppTypenameSpecifier != null) {
            return cppTypenameSpecifier.getType();
        }
        return null;
    }
}
