/*
 * Marks an operator function id and declares no members of its own.
 */
package com.huawei.ideacpp.psi;

public interface CPPOperatorFunctionId extends CPPPsiElement {
}
