package com.huawei.ace.language.psi;

/**
 * PSI of the EXPONENTIATION_EXPRESSION node of the HML grammar.
 */
public interface HmlExponentiationExpression extends HmlExpression {
}
