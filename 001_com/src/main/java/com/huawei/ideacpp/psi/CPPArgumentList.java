/*
 * Marker node type with no accessors; code recognises it by its type.
 */
package com.huawei.ideacpp.psi;

public interface CPPArgumentList extends CPPPsiElement {
}
