/*
 * Marks a plain comment node and adds no accessors of its own.
 */
package com.huawei.ace.language.psi;

public interface JavaScriptComment extends JavaScriptPsiElement {

}
