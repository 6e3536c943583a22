/*
 * Lets callers ask a property-value tree node for each kind of child it can hold. Every getter is
 * nullable, so callers must test for the child they want rather than assume it is there.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CssPropertyValue extends PsiElement {

    @Nullable
    CssDirectionPara getDirectionPara();

    @Nullable
    CssFunction getFunction();

    @Nullable
    CssImportUrlStyle getImportUrlStyle();

    @Nullable
    CssNumberItem getNumberItem();
}
