/*
 * Holds a fixed set of overload candidates, the argument nodes of a call and an optional invocant
 * type. Each multiResolve call passes all three, plus the incomplete-code flag, to
 * OverloadUtil.matchOverloads.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.Nullable;

/**
 * CPPCallReference
 */
public class CPPCallReference<T extends PsiElement> extends PsiReferenceBase.Poly<T> {
    /**
     * overloadCandidates
     */
    protected ResolveResult[] overloadCandidates;
    /**
     * arguments
     */
    protected PsiElement[] arguments;
    /**
     * This field may be null, and it is passed unchanged to overload matching.
     */
    @Nullable
    private CPPType invocantType;

    public CPPCallReference(T element, ResolveResult[] overloadCandidates, PsiElement[] arguments,
                            @Nullable CPPType invocantType) {
        // The range covers the whole element, and false marks the reference as not soft.
        super(element, new TextRange(0, element.getTextLength()), false);
        this.overloadCandidates = overloadCandidates;
        this.arguments = arguments;
        this.invocantType = invocantType;
    }

    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        return OverloadUtil.matchOverloads(arguments, overloadCandidates, invocantType, incompleteCode);
    }

}
