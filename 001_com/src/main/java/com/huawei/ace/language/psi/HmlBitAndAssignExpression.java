package com.huawei.ace.language.psi;

/**
 * PSI of the BIT_AND_ASSIGN_EXPRESSION node of the HML grammar.
 */
public interface HmlBitAndAssignExpression extends HmlExpression {
}
