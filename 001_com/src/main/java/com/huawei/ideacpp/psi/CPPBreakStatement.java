/*
 * Marker node type recognised only by its type.
 */
package com.huawei.ideacpp.psi;

public interface CPPBreakStatement extends CPPPsiElement {
}
