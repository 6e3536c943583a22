/*
 * Marker node type adding nothing to CPPPsiElement; recognised only by its type.
 */
package com.huawei.ideacpp.psi;

public interface CPPAmbiguousDeclOrMultiply extends CPPPsiElement {
}
