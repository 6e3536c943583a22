/*
 * Looks up the fixed operator name "()" as a member through the member lookup base, with the id
 * expression itself as the target. The reported type is the declared type of whatever declarator a
 * CPPIdReference on the same identifier resolves to.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * CPPCallOperatorReference
 */
public class CPPCallOperatorReference extends CPPMemberReferenceBase<CPPIdExpression> {
    public CPPCallOperatorReference(@NotNull CPPIdExpression element) {
        super(element);
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("()");
    }


    @Override
    protected PsiElement getTarget() {
        return myElement;
    }

    @Override
    public CPPType getType() {
        PsiElement resolved = new CPPIdReference(myElement).resolve();
        // The type is null when the identifier resolves to nothing or to something that is not a
        // declarator.
        return (resolved instanceof Declarator) ? ((Declarator) resolved).getTypeOfDeclarator() : null;
    }


}
