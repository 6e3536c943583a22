package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An operator use (a + b, *p, a[i], ...) that a user-defined operator function may overload. Its
 * name is the operator function's name ("operator+") and its arguments are the operands.
 */
public interface OverloadableOperator extends CPPPsiElement, CPPNamedElement {
    String OPERATOR_KEYWORD = "operator";

    /**
     * @return the operands, the left one first
     */
    PsiElement[] getArguments();

    /**
     * @return true when only member operator functions may overload this operator (=, [], ->, ())
     */
    default boolean onlyMember() {
        return false;
    }

    /**
     * Only an operand of class or enum type can call a user-defined operator.
     *
     * @return true when an operator function is found for the operands
     */
    default boolean isOverloaded() {
        boolean hasUserDefinedOperand = false;
        for (PsiElement argument : getArguments()) {
            if (argument instanceof CPPPsiElement) {
                CPPType type = ((CPPPsiElement) argument).getType();
                if (type instanceof StructType || type instanceof EnumType) {
                    hasUserDefinedOperand = true;
                    break;
                }
            }
        }
        return hasUserDefinedOperand && new CPPOperatorCallReference<>(this).resolve() != null;
    }

    /**
     * @return the return type of the operator function this operator calls, or null
     */
    @Nullable
    default CPPType getOverloadedReturnType() {
        PsiElement function = new CPPOperatorCallReference<>(this).resolve();
        if (function instanceof Functionish) {
            return ((Functionish) function).getReturnType();
        }
        if (function instanceof Declarator) {
            return ((Declarator) function).getTypeOfDeclarator();
        }
        return null;
    }

    /**
     * @param name a function name such as "operator+"
     * @return the operator of an operator function's name ("+"), or null for any other name
     */
    @Nullable
    static String extractOperator(@NotNull String name) {
        String trimmed = name.trim();
        if (!trimmed.startsWith(OPERATOR_KEYWORD)) {
            return null;
        }
        String operator = trimmed.substring(OPERATOR_KEYWORD.length()).trim();
        if (operator.isEmpty() || Character.isJavaIdentifierStart(operator.charAt(0))
                && trimmed.length() > OPERATOR_KEYWORD.length()
                && Character.isJavaIdentifierPart(trimmed.charAt(OPERATOR_KEYWORD.length()))) {
            return null;
        }
        return operator;
    }
}
