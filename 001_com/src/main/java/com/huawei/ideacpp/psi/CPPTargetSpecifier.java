/*
 * Marks a target specifier and declares no members.
 */
package com.huawei.ideacpp.psi;

public interface CPPTargetSpecifier extends CPPPsiElement {
}
