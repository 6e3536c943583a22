/*
 * Marker PSI type for CssRecoverSelector nodes; it declares no members beyond PsiElement.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

public interface CssRecoverSelector extends PsiElement {

}
