/*
 * PSI of an accessibility modifier node, with no child getters.
 */
package com.huawei.ace.language.psi;

public interface JavaScriptAccessibilityModifier extends JavaScriptPsiElement {
}
