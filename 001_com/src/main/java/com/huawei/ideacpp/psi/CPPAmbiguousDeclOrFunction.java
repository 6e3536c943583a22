/*
 * Marker node type with no members of its own; code detects it with instanceof.
 */
package com.huawei.ideacpp.psi;

public interface CPPAmbiguousDeclOrFunction extends CPPPsiElement {
}
