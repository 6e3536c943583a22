/*
 * Marker node type with no accessors.
 */
package com.huawei.ideacpp.psi;

public interface CPPEmptyDeclaration extends CPPPsiElement {
}
