/*
 * Marker node type with no members; code detects it via instanceof.
 */
package com.huawei.ideacpp.psi;

public interface CPPBogusBlockItem extends CPPPsiElement {
}
