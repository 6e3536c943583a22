/*
 * Marker node type that adds nothing to CPPPsiElement.
 */
package com.huawei.ideacpp.psi;

public interface CPPBogusDeclaration extends CPPPsiElement {
}
