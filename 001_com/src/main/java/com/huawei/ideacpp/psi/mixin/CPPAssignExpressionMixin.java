/*
 * Types and resolves C++ assignment expressions. When an overloaded operator= applies, its return
 * type is preferred over the left operand's type. A reference to the operator call exists only in
 * that overloaded case.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPAssignExpressionMixin extends ASTWrapperPsiElement implements CPPAssignExpression, OverloadableOperator {

    public CPPAssignExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // A null overload return type does not end the lookup here; control falls through to the
        // built-in rule.
        if (isOverloaded()) {
            CPPType maybeOverloadResult = getOverloadedReturnType();
            if (maybeOverloadResult != null) {
                return maybeOverloadResult;
            }
        }

        List<CPPExpression> expressionList = getExpressionList();
        if (expressionList.size() < 1) {
            return null;
        }
        // A built-in assignment has the type of its left operand, so a = b with int a yields int.
        // An empty operand list gives null.
        return expressionList.get(0).getType();
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("=");
    }

    @Override
    public PsiReference getReference() {
        if (!isOverloaded()) {
            return null;
        }

        return new CPPOperatorCallReference<>(this);
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        return getExpressionList().toArray(new PsiElement[0]);
    }

    @Override
    public boolean onlyMember() {
        return true;
    }
}
