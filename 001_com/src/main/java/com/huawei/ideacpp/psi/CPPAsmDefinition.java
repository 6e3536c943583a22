/*
 * Marker node type with no members beyond CPPPsiElement.
 */
package com.huawei.ideacpp.psi;

public interface CPPAsmDefinition extends CPPPsiElement {
}
