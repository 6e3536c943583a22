/*
 * Marker node type with no accessors beyond CPPPsiElement.
 */
package com.huawei.ideacpp.psi;

public interface CPPAttributeToken extends CPPPsiElement {
}
