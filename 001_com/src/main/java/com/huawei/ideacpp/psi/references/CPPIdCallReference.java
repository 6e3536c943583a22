/*
 * Resolves an unqualified identifier that is the callee of a call expression, and passes the
 * candidate targets plus the call's argument nodes to CPPCallReference. Candidates come from an
 * ordinary CPPIdReference lookup. When the caller supplies an argument list and ADLUtil.canADL
 * accepts those results, argument-dependent lookup results are added. Renaming edits the
 * identifier child in place.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.query.ADLUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPIdCallReference extends CPPCallReference<CPPIdExpression> {
    public CPPIdCallReference(CPPIdExpression element, CPPCallExpression call,
                              @Nullable CPPArgumentList argumentsForADL) {
        // getResolveResults is static because it must run before the super constructor. The last
        // argument is null, while the member-call variant passes the type of the object expression
        // there.
        super(element, getResolveResults(element, argumentsForADL), call.getArgumentList().getChildren(), null);
    }

    private static ResolveResult[] getResolveResults(CPPIdExpression element,
                                                     @Nullable CPPArgumentList argumentsForADL) {
        ResolveResult[] resolveResults = new CPPIdReference(element).multiResolve(false);
        if (argumentsForADL != null && ADLUtil.canADL(resolveResults)) {
            ResolveResult[] adlResults = ADLUtil.resolve(element, argumentsForADL.getChildren());
            // Ordinary lookup results come first and ADL results are appended after them. No
            // duplicates are removed at this step.
            return Stream.concat(Arrays.stream(resolveResults), Arrays.stream(adlResults))
                    .toArray(ResolveResult[]::new);
        }
        return resolveResults;
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        CPPIdentifier identifier = myElement.getIdentifier();
        // Renaming works only by changing the identifier child's name, so an expression without
        // one cannot be renamed and the IDE gets IncorrectOperationException.
        if (identifier == null) {
            throw new IncorrectOperationException();
        }
        identifier.setName(newElementName);
        return myElement;
    }
}
