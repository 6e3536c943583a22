/*
 * Marker node type that adds no members.
 */
package com.huawei.ideacpp.psi;

public interface CPPDeclarationPrefix extends CPPPsiElement {
}
