/*
 * Models one entry of a lambda capture list as a symbol. An entry with an initializer, either an
 * expression or a braced list, declares a new variable whose type is that initializer's type and
 * which becomes visible just after the capture's text. An entry without an initializer declares
 * nothing and instead refers to an existing name through a CPPCaptureReference on its identifier.
 * hasInitializer() is the switch that the declaring, kind and reference methods consult.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.references.CPPCaptureReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPCaptureMixin extends ASTWrapperPsiElement implements CPPCapture, SymbolicElement {
    public CPPCaptureMixin(final @NotNull ASTNode node) {
        super(node);
    }

    @Override
    public List<ISymbol> getDeclaringSymbols() {
        // A plain capture such as [x] declares no symbol, so an empty list is returned; [y = x]
        // yields one symbol for this element.
        if (!hasInitializer()) return new ArrayList<>();
        return Symbol.listFrom(new Symbol(this));
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        return hasInitializer() ? SymbolKind.VARIABLE : SymbolKind.ALIAS;
    }

    @Override
    public int getDeclarationAvailableOffset() {
        // The declared name becomes usable at the offset just past the capture, so a capture at
        // offset 10 with length 5 gives 15.
        return getTextOffset() + getTextLength();
    }

    @Override
    public PsiReference getReference() {
        if (!hasInitializer()) {
            final CPPIdentifier identifier = getIdentifier();
            if (identifier != null) {
                return new CPPCaptureReference(this, identifier);
            }
        }
        return null;
    }

    private boolean hasInitializer() {
        return (getExpression()) != null || getBracedInitList() != null;
    }
    @Override
    @Nullable
    public CPPName getCPPName() {
        final @Nullable CPPIdentifier cppIdentifier= getIdentifier();
        return cppIdentifier == null ? null: cppIdentifier.getCPPName();
    }

    @Nullable
    @Override
    public CPPType getTypeOfDeclarator() {
        final @Nullable CPPExpression expression= getExpression();
        if (expression != null) {
            return expression.getType();
        }
        final @Nullable CPPBracedInitList bracedInitList =getBracedInitList();
        if (bracedInitList != null) {
            return bracedInitList.getType();
        }
        return null;
    }
}
