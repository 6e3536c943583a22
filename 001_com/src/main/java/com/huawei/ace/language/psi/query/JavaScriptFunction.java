/*
 * Marks PSI elements as functions without adding any members of their own.
 */
package com.huawei.ace.language.psi.query;

import com.huawei.ace.language.psi.JavaScriptPsiElement;

public interface JavaScriptFunction extends JavaScriptPsiElement {
}
