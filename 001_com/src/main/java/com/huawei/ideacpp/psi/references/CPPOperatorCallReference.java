/*
 * Resolves an overloadable operator use to the functions it may call. Member candidates are
 * matched with the first argument as invocant and the rest as arguments. Unless the operator
 * allows only members, freestanding candidates matched against all arguments are added.
 * Argument-dependent lookup results are appended when ADLUtil permits. resolve keeps the single
 * valid result picked by OverloadUtil.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.ADLUtil;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;

import java.util.Arrays;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

public class CPPOperatorCallReference<T extends OverloadableOperator> extends PsiReferenceBase.Poly<T> {
    public CPPOperatorCallReference(T element) {
        super(element, new TextRange(0, element.getTextLength()), false);
    }

    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        ResolveResult[] memberResults = getMemberResults(incompleteCode);
        if (myElement.onlyMember()) return memberResults;
        ResolveResult[] freestandingReuslts = getFreestandingResults(incompleteCode);
        ResolveResult[] results = Stream.concat(Arrays.stream(memberResults), Arrays.stream(freestandingReuslts)).toArray(ResolveResult[]::new);
        //ADL
        if (!ADLUtil.canADL(results)) return results;
        ResolveResult[] ADLResults = ADLUtil.resolve((CPPNamedElement) myElement, myElement.getArguments());
        return Stream.concat(Arrays.stream(results), Arrays.stream(ADLResults)).toArray(ResolveResult[]::new);
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        ResolveResult[] resolveResults = multiResolve(false);
        return OverloadUtil.onlyValidResult(resolveResults);
    }

    private ResolveResult[] getMemberResults(boolean incompleteCode) {
        ResolveResult[] memberCallOperatorResults = new CPPMemberOperatorReference<>(myElement).multiResolve(incompleteCode);
        PsiElement[] arguments = myElement.getArguments();
        // For a + b the arguments are [a, b], so a supplies the invocant type and only [b] is
        // matched against member operator parameters.
        PsiElement[] memberCallArguments = Arrays.copyOfRange(arguments, 1, arguments.length);
        CPPType invocantType = arguments[0] instanceof CPPPsiElement ? ((CPPPsiElement) arguments[0]).getType() : null;
        return new CPPCallReference<>(myElement, memberCallOperatorResults, memberCallArguments, invocantType).multiResolve(incompleteCode);
    }


    private ResolveResult[] getFreestandingResults(boolean incompleteCode) {
        ResolveResult[] freestandingResults = new CPPFreestandingOperatorReference<>(myElement).multiResolve(incompleteCode);
        // Freestanding operators get every argument and no invocant type, so for a + b both a and
        // b are matched.
        return new CPPCallReference<>(myElement, freestandingResults, myElement.getArguments(), null).multiResolve(incompleteCode);
    }
}
