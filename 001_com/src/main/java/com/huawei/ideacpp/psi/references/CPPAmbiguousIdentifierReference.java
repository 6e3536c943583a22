/*
 * Links an ambiguous identifier to unqualified name lookup. The reference spans the whole element
 * and supplies the element's own CPPName as the name to look up.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPPAmbiguousIdentifierReference
 */
public class CPPAmbiguousIdentifierReference extends CPPUnqualifiedReference<CPPAmbiguousIdentifier> {
    public CPPAmbiguousIdentifierReference(@NotNull CPPAmbiguousIdentifier element) {
        // The range starts at offset 0 and covers the full text, so the whole identifier is the
        // reference.
        super(element, new TextRange(0, element.getTextLength()));
    }

    @Override
    protected @Nullable CPPName getCPPName() {
        return myElement.getCPPName();
    }
}
