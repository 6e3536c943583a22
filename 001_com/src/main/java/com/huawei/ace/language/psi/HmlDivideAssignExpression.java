package com.huawei.ace.language.psi;

/**
 * PSI of the DIVIDE_ASSIGN_EXPRESSION node of the HML grammar.
 */
public interface HmlDivideAssignExpression extends HmlExpression {
}
