/*
 * Marks the start of a documentation comment and exposes no accessors.
 */
package com.huawei.ace.language.psi;

public interface JavaScriptDocCommentStart extends JavaScriptPsiElement {

}
