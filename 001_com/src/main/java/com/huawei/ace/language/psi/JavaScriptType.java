/*
 * Common supertype that the type nodes here extend; it adds nothing beyond JavaScriptPsiElement.
 */
package com.huawei.ace.language.psi;

public interface JavaScriptType extends JavaScriptPsiElement {
}
