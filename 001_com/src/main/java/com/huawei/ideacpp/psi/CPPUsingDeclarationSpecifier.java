/*
 * Marks a using declaration specifier and declares no members.
 */
package com.huawei.ideacpp.psi;

public interface CPPUsingDeclarationSpecifier extends CPPPsiElement {
}
