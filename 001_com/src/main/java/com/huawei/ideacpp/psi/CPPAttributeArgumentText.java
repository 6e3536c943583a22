/*
 * Marker node type adding no accessors to CPPPsiElement.
 */
package com.huawei.ideacpp.psi;

public interface CPPAttributeArgumentText extends CPPPsiElement {
}
