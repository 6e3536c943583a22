/*
 * Stand-in for the host's UpdateParameterInfoContext: parameter info shown, updated as the caret moves (the
 * owner of the parameters and the current one).
 */
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;

public interface UpdateParameterInfoContext extends ParameterInfoContext {
    PsiElement getParameterOwner();

    void setCurrentParameter(int index);
}
