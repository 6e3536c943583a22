/*
 * Marks a ref qualifier element and declares no members.
 */
package com.huawei.ideacpp.psi;

public interface CPPRefQualifier extends CPPPsiElement {
}
