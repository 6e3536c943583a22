/*
 * Marker node type with no members of its own.
 */
package com.huawei.ideacpp.psi;

public interface CPPDirectAbstractDeclaratorArray extends CPPPsiElement {
}
