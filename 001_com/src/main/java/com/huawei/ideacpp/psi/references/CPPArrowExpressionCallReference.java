/*
 * Resolves a member function called through an arrow expression. Candidates come from a
 * CPPArrowReference on the same expression and are handed, with the call's argument nodes and the
 * pointee type, to the overload matching in CPPCallReference. Renaming rewrites only the member
 * identifier.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPPArrowExpressionCallReference
 */
public class CPPArrowExpressionCallReference extends CPPCallReference<CPPArrowExpression> {
    /**
     * Constructor
     *
     * @param element element
     * @param call    call
     */
    public CPPArrowExpressionCallReference(CPPArrowExpression element, @NotNull CPPCallExpression call) {
        // Candidates are gathered once, at construction, so each later resolve matches the
        // arguments against this fixed set.
        super(element, new CPPArrowReference(element).multiResolve(false),
                call.getArgumentList().getChildren(), getCalleeType(element));
    }

    @Nullable
    private static CPPType getCalleeType(CPPArrowExpression element) {
        CPPType type = element.getExpression().getType();
        // For a non-pointer left operand the callee type is null, so overload matching gets no
        // invocant type.
        return type instanceof PointerType ? ((PointerType) type).dereference() : null;
    }



    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        String operator = OverloadableOperator.extractOperator(newElementName);
        if (operator != null) {
            throw new IncorrectOperationException(); // members cannot be renamed to operators
        }
        // A member id without an identifier gives nothing to rename, so the rename fails with an
        // exception rather than doing nothing.
        CPPIdentifier identifier = myElement.getMemberId().getIdentifier();
        if (identifier == null) {
            throw new IncorrectOperationException();
        }
        identifier.setName(newElementName);
        return myElement;
    }
}
