/*
 * Declares the PSI view of one enumerator: a required identifier and an optional value expression.
 * It is a named, navigable, stub-backed element that declares its name into the current scope.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.stub.CPPEnumeratorStub;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPEnumerator extends CPPPsiElement,
        CPPNamedElement,
        PsiNamedElement,
        CurrentScopeSymbolDeclarator,
        StubBasedPsiElement<CPPEnumeratorStub>,
        NavigatablePsiElement {

    @Nullable
    CPPExpression getExpression();

    @NotNull
    CPPIdentifier getIdentifier();
}
