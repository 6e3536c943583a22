/*
 * Marks a template argument and declares no members.
 */
package com.huawei.ideacpp.psi;

public interface CPPTemplateArgument extends CPPPsiElement {
}
