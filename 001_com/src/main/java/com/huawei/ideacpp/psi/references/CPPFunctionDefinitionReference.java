/*
 * Resolves the name in a function definition's declarator to matching declarations. It starts from
 * the inherited unqualified lookup and falls back to the goto-declaration handler for unresolved
 * `::operator` names. It then keeps only candidates whose declarator type exactly equals the
 * definition's function type, or all of them if none match. Renaming delegates to the id
 * expression's setName.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.histudio.cpp.lsp.CppGotoDeclarationHandler;
import com.huawei.ideacpp.psi.CPPConversionFunctionId;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPPFunctionDefinitionReference
 */
public class CPPFunctionDefinitionReference extends CPPUnqualifiedReference<CPPIdExpression> {
    private CPPFunctionDefinition fnDefinition;

    public CPPFunctionDefinitionReference(@NotNull CPPIdExpression element,
                                          @NotNull CPPFunctionDefinition fnDefinition) {
        super(element, new TextRange(0, element.getTextLength()));
        this.fnDefinition = fnDefinition;
    }

    @Override
    public @NotNull ResolveResult[] multiResolve(boolean incompleteCode) {
        ResolveResult[] multiResults = super.multiResolve(incompleteCode);

        // The fallback runs only when ordinary lookup found nothing and the text contains
        // `::operator`, as in `A::operator int`; it may still return no results.
        if (multiResults.length == 0
                && myElement != null
                && myElement.getText().contains("::operator")) {
            multiResults = getConversionFunctionIdFromLSP();
        }

        CPPType fnType = fnDefinition.getTypeOfDeclarator();
        // Without a function type there is nothing to compare, so every candidate passes through
        // unfiltered.
        if (!(fnType instanceof FunctionType)) {
            return multiResults;
        }

        ArrayList<ResolveResult> results = new ArrayList<>();

        for (ResolveResult multiResult : multiResults) {
            PsiElement element = multiResult.getElement();
            // Candidates that are not declarators cannot be type-checked and are left out of the
            // filtered list.
            if (!(element instanceof Declarator)) {
                continue;
            }
            CPPType typeOfDeclarator = ((Declarator) element).getTypeOfDeclarator();
            // An exact type match separates overloads; for example, a definition of f(int) keeps
            // the f(int) declaration and drops f(double).
            if (fnType.isExactly(typeOfDeclarator)) {
                results.add(multiResult);
            }
        }

        // If no candidate matches exactly, the unfiltered results are returned so the name still
        // resolves despite a signature mismatch.
        if (results.isEmpty()) {
            return multiResults;
        }

        return results.toArray(ResolveResult.EMPTY_ARRAY);
    }


    private ResolveResult[] getConversionFunctionIdFromLSP() {
        if (myElement == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        // The conversion-function-id child is the node handed to the handler; without one there is
        // nothing to look up.
        PsiElement conversionFunctionId = PsiTreeUtil.findChildOfType(myElement, CPPConversionFunctionId.class);
        if (conversionFunctionId == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        PsiElement target = new CppGotoDeclarationHandler().getDeclarationTarget(conversionFunctionId);
        if (target == null) {
            return ResolveResult.EMPTY_ARRAY;
        }


        // The handler's single target is wrapped as the only result.
        return new ResolveResult[]{new PsiElementResolveResult(target)};
    }


    @Override
    protected @Nullable CPPName getCPPName() {
        return myElement.getCPPName();
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        return myElement.setName(newElementName);
    }


}
