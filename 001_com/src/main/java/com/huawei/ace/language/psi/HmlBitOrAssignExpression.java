package com.huawei.ace.language.psi;

/**
 * PSI of the BIT_OR_ASSIGN_EXPRESSION node of the HML grammar.
 */
public interface HmlBitOrAssignExpression extends HmlExpression {
}
