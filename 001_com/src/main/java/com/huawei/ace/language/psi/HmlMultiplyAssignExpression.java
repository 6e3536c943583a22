package com.huawei.ace.language.psi;

/**
 * PSI of the MULTIPLY_ASSIGN_EXPRESSION node of the HML grammar.
 */
public interface HmlMultiplyAssignExpression extends HmlExpression {
}
