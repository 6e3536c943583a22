/*
 * Marker node type without accessors beyond CPPPsiElement.
 */
package com.huawei.ideacpp.psi;

public interface CPPBuiltinType extends CPPPsiElement {
}
