package com.huawei.ace.language.psi;

/**
 * PSI of the BIT_XOR_ASSIGN_EXPRESSION node of the HML grammar.
 */
public interface HmlBitXorAssignExpression extends HmlExpression {
}
