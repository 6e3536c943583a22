/*
 * Resolves a member-access expression that is the callee of a call. It passes the member lookup
 * results, the call's argument nodes and the object expression's type to CPPCallReference. A
 * rename to an ordinary name edits the member identifier. A rename to an operator name, detected
 * by OverloadableOperator.extractOperator, rewrites the call into operator syntax when the factory
 * can build it. Otherwise it falls back to an operator member id that keeps the call syntax.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPMemberId;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class CPPMemberExpressionCallReference extends CPPCallReference<CPPMemberExpression> {
    public CPPMemberExpressionCallReference(CPPMemberExpression element, @NotNull CPPCallExpression call) {
        super(element,  new CPPMemberReference(element).multiResolve(false),
                call.getArgumentList().getChildren(), element.getExpression().getType());
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        String operator = OverloadableOperator.extractOperator(newElementName);
        if (operator != null) {
            return renameOperator(operator);
        }
        CPPIdentifier identifier = myElement.getMemberId().getIdentifier();
        if (identifier == null) {
            throw new IncorrectOperationException();
        }
        identifier.setName(newElementName);
        return myElement;
    }

    private PsiElement renameOperator(String operator) {
        // `arguments` holds the call's argument nodes given to the base constructor. No arguments
        // tries the unary operator form and one argument tries the binary form. For example,
        // `a.f()` renamed to `operator-` aims for unary syntax. If the factory returns null, or
        // the arity is higher, the member id is replaced instead, giving `a.operator-()`.
        if (arguments.length == 0) {
            OverloadableOperator operatorPsi = CPPElementFactory.produceUnaryOperator(myElement, operator);
            if (operatorPsi != null) {
                return insertArgument(operatorPsi);
            }
        }
        if (arguments.length == 1) {
            OverloadableOperator operatorPsi = CPPElementFactory.produceBinaryOperator(myElement, operator);
            if (operatorPsi != null) {
                return insertArgument(operatorPsi);
            }
        }
        CPPMemberId operatorId = CPPElementFactory.produceOperatorMemberId(myElement, operator);
        if (operatorId == null) {
            // Reaching here means no replacement node could be built, so the rename fails with an
            // exception instead of leaving the member id unchanged.
            throw new IllegalStateException("Failed to produce OperatorMemberId.");
        }
        myElement.getMemberId().replace(operatorId);
        return myElement;
    }

    private PsiElement insertArgument(OverloadableOperator operator) {
        PsiElement[] arguments = operator.getArguments();
        switch (arguments.length) {
            // Case 2 falls through into case 1, so for two slots both replacements run in order.
            // First the second slot takes the first slot's contents, then the first slot takes the
            // member access's object expression.
            case 2: arguments[1].replace(arguments[0]);
            case 1: arguments[0].replace(myElement.getExpression());
        }
        // The parent of the member access is replaced by the operator node, and the inserted
        // element is returned as the renamed element.
        return myElement.getParent().replace(operator);
    }
}
