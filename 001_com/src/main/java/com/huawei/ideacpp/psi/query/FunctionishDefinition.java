/*
 * Marks a function or lambda that has a body. It deduces a missing return type by scanning the
 * body for return statements. Only the return statements whose nearest enclosing lambda or
 * function definition is this element are considered. The search runs through
 * ReturnTypeDeductionRecursionGuard.deduceFor, with this definition as the key.
 */
package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPLambdaExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.utils.ReturnTypeDeductionRecursionGuard;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Anything with a definition that we can run code through
 */
public interface FunctionishDefinition extends Functionish, CPPPsiElement {
    @Nullable
    CPPCompoundStatement getCompoundStatement();

    List<CPPCapture> getCaptureList();

    @Override
    default boolean isFunction() {
        return true;
    }

    @Nullable
    default StructSpecifierLike getContainingStruct() {
        return null;
    }

    /**
     * To deduce the return type.
     *
     * @return the return type
     */
    @Nullable
    default CPPType deduceReturnType() {
        // Without a body, nothing can be deduced, so the method returns null before the guard is
        // entered.
        CPPCompoundStatement compoundStatement = getCompoundStatement();
        if (compoundStatement == null) {
            return null;
        }
        return ReturnTypeDeductionRecursionGuard.deduceFor(this, () -> {
            // PsiTreeUtil.findChildrenOfType collects return statements at any depth, including
            // inside nested lambdas. That is why each one is filtered below.
            Collection<CPPReturnStatement> returnStatements = PsiTreeUtil.findChildrenOfType(compoundStatement, CPPReturnStatement.class);
            for (CPPPsiElement returnStatement : returnStatements) {
                // Only return statements belonging to this definition, not to nested lambdas or functions
                if (this == PsiTreeUtil.getParentOfType(returnStatement, CPPLambdaExpression.class, CPPFunctionDefinition.class)) {
                    // The first owned return statement decides the result, and later returns are
                    // not compared. For example, with `return 1; return 2.0;` only the first
                    // return's type is used.
                    return returnStatement.getType();
                }
            }
            return null;
        });
    }

    static boolean wantsDeduction(CPPType returnType) {
        // Deduction is wanted exactly when no return type was declared.
        return returnType == null;
    }

    @Nullable
    default PsiElement getClosingCurly() {
        // Looks for the RBRACE only among the direct children of this element's last child, for
        // example the body block. Returns null if there is none.
        PsiElement lastChild = getLastChild();
        ASTNode closingCurly = lastChild.getNode().findChildByType(CPPElementTypes.RBRACE);
        return closingCurly != null ? closingCurly.getPsi() : null;
    }
}
