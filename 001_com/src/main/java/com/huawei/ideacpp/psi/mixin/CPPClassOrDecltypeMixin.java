/*
 * Gives a class-or-decltype node its C++ name. A decltype specifier takes its name from the struct
 * its type resolves to, and any type that is not a struct yields null. Without a decltype
 * specifier, the name is built from the node's child elements by CPPName.fromChildren.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPClassOrDecltype;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPClassOrDecltypeMixin extends ASTWrapperPsiElement
        implements CPPClassOrDecltype, CPPNamedElement {
    public CPPClassOrDecltypeMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        // a decltype names the struct it resolves to, qualified by its namespace
        final @Nullable CPPDecltypeSpecifier cppDecltypeSpecifier = getDecltypeSpecifier();
        if (cppDecltypeSpecifier != null) {
            @Nullable final CPPType cppType = cppDecltypeSpecifier.asType();
            if (cppType instanceof StructType) {
                final StructSpecifierLike cppDeclaration = ((StructType)cppType).getDeclaration();
                final @Nullable CPPName cppName = cppDeclaration.getCPPName();
                final CPPRootName cppRootName = cppDeclaration.getNamespace();
                // A struct with no name gives null instead of a bare namespace.
                return cppName == null ? null : cppRootName.concat(cppName);
            }
            return null;
        }
        // Reached only when there is no decltype specifier; the result here is treated as never
        // null.
        @NotNull final CPPName cppName= CPPName.fromChildren( getChildren());

        return cppName;
    }
}
