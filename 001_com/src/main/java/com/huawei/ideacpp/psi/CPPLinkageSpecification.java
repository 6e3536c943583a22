/*
 * Node with a single boolean query, isFlat, and no child getters.
 */
package com.huawei.ideacpp.psi;

public interface CPPLinkageSpecification extends CPPPsiElement {

  boolean isFlat();
}
