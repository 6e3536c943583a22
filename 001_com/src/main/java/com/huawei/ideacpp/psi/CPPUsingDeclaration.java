/*
 * Marks a using declaration and declares no members.
 */
package com.huawei.ideacpp.psi;

public interface CPPUsingDeclaration extends CPPPsiElement {
}
