/*
 * Gives a C++ comma expression its type and, when an overloaded comma operator applies, a
 * reference to that operator call. The type is found by checking for a void right operand first,
 * then the overloaded operator's return type, then the right operand's own type. A reference is
 * offered only in the non-void overloaded case, and getCPPName and getArguments supply the
 * operator name and operands for the OverloadableOperator contract.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPCommaExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPCommaExpressionMixin
        extends ASTWrapperPsiElement
        implements CPPCommaExpression, OverloadableOperator {

    public CPPCommaExpressionMixin(
            @NotNull ASTNode node) {
        super(node);
    }

    /**
     * True when the right-hand operand has type void.
     */
    private boolean isVoid() {
        List<CPPExpression> expressionList = this.getExpressionList();
        // Only a two-operand list is examined; any other count, such as a single operand in
        // incomplete code, counts as not void.
        if (expressionList.size() != 2) {
            return false;
        }
        return BuiltinType.VOID.isExactly(expressionList.get(1).getType());
    }

    @Override
    @Nullable
    public CPPType getType() {
        // A void right operand gives null before any overload is considered; for example, a, f()
        // with f returning void has no type here.
        if (this.isVoid()) {
            return null;
        }
        // If an overload exists but yields no return type, control falls through to the built-in
        // rule of taking the right operand's type.
        if (this.isOverloaded()) {
            CPPType resultType = this.getOverloadedReturnType();
            if (resultType != null) {
                return resultType;
            }
        }
        List<CPPExpression> expressionList = this.getExpressionList();
        return expressionList.size() == 2 ? expressionList.get(1).getType() : null;
    }

    @Override
    public PsiReference getReference() {
        // A void right operand suppresses the reference even when overloaded, matching the early
        // return in getType.
        if (!this.isOverloaded() || this.isVoid()) {
            return null;
        }
        return new CPPOperatorCallReference<>(this);
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator(",");
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        // Operands come back in list order, so the left operand is first and the right operand
        // second.
        return this.getExpressionList().toArray(new PsiElement[0]);
    }
}
