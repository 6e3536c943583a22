package com.huawei.ideacpp.psi;

/**
 * Common supertype of the expression kinds.
 */
public interface CPPExpression extends CPPPsiElement {
}
