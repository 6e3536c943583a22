/*
 * Marks a using directive and declares no members.
 */
package com.huawei.ideacpp.psi;

public interface CPPUsingDirective extends CPPPsiElement {
}
