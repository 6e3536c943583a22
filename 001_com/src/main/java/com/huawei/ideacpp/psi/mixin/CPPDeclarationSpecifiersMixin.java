/*
 * Answers questions about a declaration's specifier sequence: which symbols it introduces into the
 * current scope, and whether it carries typedef, static or mutable. Symbol declaration is
 * delegated to an enum or struct specifier nested in the sequence, while the storage-class queries
 * scan every storage-class specifier present. The class holds no fields of its own.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StorageClassSpecifierTokenTypes;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CPPDeclarationSpecifiersMixin
        extends ASTWrapperPsiElement
        implements CPPDeclarationSpecifiers, CurrentScopeSymbolDeclarator {

    public CPPDeclarationSpecifiersMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public List<ISymbol> getDeclaringSymbols() {
        CPPEnumSpecifier enumSpecifier = getEnumSpecifier();
        // The enum is checked first, so if both an enum and a struct specifier were present, only
        // the enum's symbols would be returned.
        if (enumSpecifier != null) {
            return enumSpecifier.getDeclaringSymbols();
        } else {
            CPPStructSpecifier structSpecifier = getStructSpecifier();
            if (structSpecifier != null) {
                return structSpecifier.getDeclaringSymbols();
            }
        }
        // When neither specifier is present, as for a plain int, the result is a fresh empty list,
        // not null.
        return new ArrayList<>();
    }

    @Override
    public boolean isTypedef() {
        // True if any storage-class specifier matches, and an empty specifier list gives false;
        // isStatic and isMutable repeat the same scan with their own predicates.
        return this.getStorageClassSpecifierList().stream()
                .anyMatch(StorageClassSpecifierTokenTypes::isTypedef);
    }

    @Override
    public boolean isStatic() {
        return this.getStorageClassSpecifierList().stream()
                .anyMatch(StorageClassSpecifierTokenTypes::isStatic);
    }

    @Override
    public boolean isMutable() {
        return this.getStorageClassSpecifierList().stream()
                .anyMatch(StorageClassSpecifierTokenTypes::isMutable);
    }
}
