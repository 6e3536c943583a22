/*
 * Marker node type that adds no members to CPPPsiElement; code tells it apart with instanceof.
 */
package com.huawei.ideacpp.psi;

public interface CPPAmbiguousCastExpressionPrefixOrInfixCase extends CPPPsiElement {
}
