/*
 * Marker node type with no members; code identifies it by its type.
 */
package com.huawei.ideacpp.psi;

public interface CPPAttributeArgumentClause extends CPPPsiElement {
}
