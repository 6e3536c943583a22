package com.huawei.ace.language.psi;

/**
 * PSI of the MINUS_ASSIGN_EXPRESSION node of the HML grammar.
 */
public interface HmlMinusAssignExpression extends HmlExpression {
}
