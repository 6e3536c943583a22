/*
 * Resolves the member named after an arrow through the member lookup base, reporting the access as
 * dereferencing. Renaming rewrites the member identifier in place.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * CPPArrowReference
 */
public class CPPArrowReference extends CPPMemberReferenceBase<CPPArrowExpression> {

    /**
     * constructor
     *
     * @param element element
     */
    public CPPArrowReference(@NotNull CPPArrowExpression element) {
        super(element);
    }

    @Override
    protected boolean dereferencingAccess() {
        return true;
    }


    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        CPPIdentifier identifier = myElement.getMemberId().getIdentifier();
        // With no identifier the rename changes nothing, and the unchanged element is still
        // returned without an exception.
        if (identifier != null) {
            identifier.setName(newElementName);
        }
        return myElement;
    }
}
