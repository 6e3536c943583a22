/*
 * PSI mixin for a C++ identifier the parser could not classify on its own. It hands out a
 * reference for resolution and derives its symbol name from the element's raw source text.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.references.CPPAmbiguousIdentifierReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPAmbiguousIdentifierMixin extends ASTWrapperPsiElement implements CPPAmbiguousIdentifier, CPPNamedElement {

    public CPPAmbiguousIdentifierMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        return new CPPAmbiguousIdentifierReference(this);
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        // The name is parsed from the element's full text on every call rather than cached, and it
        // may be null.
        return CPPName.fromSegment(getText());
    }
}
