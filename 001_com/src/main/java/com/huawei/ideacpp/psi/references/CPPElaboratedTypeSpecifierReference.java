/*
 * Resolves the name in an elaborated type specifier through unqualified lookup. The leading
 * keyword selects the kind of symbol sought, and the name is built from the specifier's children.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPPElaboratedTypeSpecifierReference
 */
public class CPPElaboratedTypeSpecifierReference extends CPPUnqualifiedReference<CPPElaboratedTypeSpecifier> {
    public CPPElaboratedTypeSpecifierReference(@NotNull CPPElaboratedTypeSpecifier element) {
        super(element, new TextRange(0, element.getTextLength()));
    }

    @Override
    protected SymbolCollector.NameKind getNameKind() {
        // The first child is the keyword token; for example, `struct S` and `class S` both give
        // STRUCT, and `enum E` gives ENUM.
        IElementType elementType = myElement.getFirstChild().getNode().getElementType();
        if (elementType == CPPElementTypes.STRUCT || elementType == CPPElementTypes.CLASS) {
            return SymbolCollector.NameKind.STRUCT;
        } else if (elementType == CPPElementTypes.ENUM) {
            return SymbolCollector.NameKind.ENUM;
        }
        // Any other leading token yields null as the kind.
        return null;
    }

    @Override
    protected @Nullable CPPName getCPPName() {
        return CPPName.fromChildren(myElement.getChildren());
    }
}
