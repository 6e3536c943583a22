/*
 * An elision node with no accessors; destructuring arrays and element lists collect these.
 */
package com.huawei.ace.language.psi;

public interface JavaScriptElision extends JavaScriptPsiElement {

}
