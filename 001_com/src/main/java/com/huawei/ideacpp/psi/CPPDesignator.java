/*
 * Marker node type without accessors beyond CPPPsiElement.
 */
package com.huawei.ideacpp.psi;

public interface CPPDesignator extends CPPPsiElement {
}
