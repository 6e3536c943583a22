/*
 * Marker node type with no accessors of its own.
 */
package com.huawei.ideacpp.psi;

public interface CPPIdentifierList extends CPPPsiElement {
}
