/*
 * PSI node for a declaration written inside a condition, with required declaration specifiers and
 * an optional direct or pointer declarator. Its initializer is given as either an expression or a
 * braced list. It is typed as a named symbol that is declared in the current scope.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPConditionDeclaration extends CPPPsiElement, CurrentScopeSymbolDeclarator, SimplishDeclarator, CPPNamedElement, PsiNamedElement, SymbolicElement {
    @Nullable
    CPPBracedInitList getBracedInitList();

    @NotNull
    @Override
    CPPDeclarationSpecifiers getDeclarationSpecifiers();

    @Override
    @Nullable
    CPPDirectDeclarator getDirectDeclarator();

    @Nullable
    CPPExpression getExpression();

    @Nullable
    @Override
    CPPPointerDeclarator getPointerDeclarator();
}
