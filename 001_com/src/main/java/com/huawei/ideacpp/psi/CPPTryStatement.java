/*
 * Marks a try statement and declares no members.
 */
package com.huawei.ideacpp.psi;

public interface CPPTryStatement extends CPPPsiElement {
}
