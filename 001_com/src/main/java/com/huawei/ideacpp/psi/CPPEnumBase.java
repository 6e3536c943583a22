/*
 * Marker node type adding nothing to CPPPsiElement.
 */
package com.huawei.ideacpp.psi;

public interface CPPEnumBase extends CPPPsiElement {
}
