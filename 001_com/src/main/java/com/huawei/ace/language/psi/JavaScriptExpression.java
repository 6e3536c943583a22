/*
 * Common supertype of the expression node types here, adding nothing beyond JavaScriptPsiElement.
 */
package com.huawei.ace.language.psi;

public interface JavaScriptExpression extends JavaScriptPsiElement {
}
