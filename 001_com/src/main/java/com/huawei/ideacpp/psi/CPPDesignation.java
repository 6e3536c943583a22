/*
 * Marker node type recognised only by its type.
 */
package com.huawei.ideacpp.psi;

public interface CPPDesignation extends CPPPsiElement {
}
