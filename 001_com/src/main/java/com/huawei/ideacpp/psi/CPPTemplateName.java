/*
 * Marks a template name and declares no members.
 */
package com.huawei.ideacpp.psi;

public interface CPPTemplateName extends CPPPsiElement {
}
