/*
 * Stand-in for the host's CreateParameterInfoContext: the start of parameter info, which takes the items to show
 * and shows the hint over an element.
 */
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;

public interface CreateParameterInfoContext extends ParameterInfoContext {
    void setItemsToShow(Object[] items);

    void showHint(PsiElement element, int offset, ParameterInfoHandler handler);
}
