package com.huawei.ace.language.psi;

/**
 * PSI of the EXPONENTIATION_ASSIGN_EXPRESSION node of the HML grammar.
 */
public interface HmlExponentiationAssignExpression extends HmlExpression {
}
