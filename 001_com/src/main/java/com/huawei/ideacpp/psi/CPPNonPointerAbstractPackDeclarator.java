/*
 * Marks a PSI element and declares no members beyond CPPPsiElement.
 */
package com.huawei.ideacpp.psi;

public interface CPPNonPointerAbstractPackDeclarator extends CPPPsiElement {
}
