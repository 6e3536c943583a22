/*
 * Member reference for a plain member-access expression, using the inherited member lookup;
 * renaming changes the member identifier's text in place.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class CPPMemberReference extends CPPMemberReferenceBase<CPPMemberExpression> {
    public CPPMemberReference(@NotNull CPPMemberExpression element) {
        super(element);
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        CPPIdentifier cppIdentifier = myElement.getMemberId().getIdentifier();
        // When there is no identifier, the rename is skipped silently and the element is still
        // returned. The call-reference variant throws in that case.
        if (cppIdentifier != null) {
            cppIdentifier.setName(newElementName);
        }
        return myElement;
    }
}
