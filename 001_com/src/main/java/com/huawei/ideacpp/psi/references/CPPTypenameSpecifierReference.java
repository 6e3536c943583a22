/*
 * Resolves the name of a typename specifier through the inherited unqualified scope walk, with the
 * default name kind and the whole specifier text as the range. The name is passed on whole,
 * without splitting off template arguments.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 形如：
 * typename A :: B
 */
public class CPPTypenameSpecifierReference extends CPPUnqualifiedReference<CPPTypenameSpecifier> {
    public CPPTypenameSpecifierReference(@NotNull CPPTypenameSpecifier element) {
        super(element, new TextRange(0, element.getTextLength()));
    }

    @Nullable
    @Override
    protected CPPName getCPPName() {
        return myElement.getCPPName();
    }
}
