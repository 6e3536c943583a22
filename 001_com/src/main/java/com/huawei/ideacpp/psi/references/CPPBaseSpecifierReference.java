/*
 * Resolves the class named in a base specifier by unqualified lookup. Both the name and the
 * reported range are narrowed to the class-or-decltype child rather than the whole specifier.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.MultiRangeReference;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPPBaseSpecifierReference
 */
public class CPPBaseSpecifierReference extends CPPUnqualifiedReference<CPPBaseSpecifier> implements MultiRangeReference {
    public CPPBaseSpecifierReference(@NotNull CPPBaseSpecifier element) {
        // This full-width range is superseded by getRangeInElement, which returns only the
        // class-or-decltype part.
        super(element, new TextRange(0, element.getTextLength()));
    }

    @Override
    protected @Nullable CPPName getCPPName() {
        return myElement.getClassOrDecltype().getCPPName();
    }

    @Override
    public @NotNull TextRange getRangeInElement() {
        return myElement.getClassOrDecltype().getTextRangeInParent();
    }

    @Override
    public List<TextRange> getRanges() {
        // The single range reported here is the same one getRangeInElement gives, so both views of
        // the reference agree.
        return Collections.singletonList(myElement.getClassOrDecltype().getTextRangeInParent());
    }
}
