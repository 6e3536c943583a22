/*
 * Treats a parenthesised expression as transparent: its type is its first child's type. When it
 * wraps a plain identifier that is being called, as in (f)(x), it supplies a CPPIdCallReference so
 * the call can still be resolved through that name.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBracketedExpression;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.references.CPPIdCallReference;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPBracketedExpressionMixin extends ASTWrapperPsiElement implements CPPBracketedExpression {
    public CPPBracketedExpressionMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        // Indexing the first child assumes the brackets hold at least one child PSI element; an
        // empty array would throw.
        final PsiElement cppExpression = getChildren()[0];
        final PsiElement cppCallExpression = getParent();
        if ((cppExpression instanceof CPPIdExpression)
                && (cppCallExpression instanceof CPPCallExpression)) {
            return new CPPIdCallReference((CPPIdExpression) cppExpression, (CPPCallExpression) cppCallExpression, null);
        }
        return null;
    }

    @Nullable
    @Override
    public CPPType getType() {
        final PsiElement element = getChildren()[0];
        // A first child that is not a C++ PSI element yields null rather than a type.
        return element instanceof CPPPsiElement ? ((CPPPsiElement)element).getType() : null;
    }
}
