/*
 * Marker node type with no accessors.
 */
package com.huawei.ideacpp.psi;

public interface CPPLinkageString extends CPPPsiElement {
}
