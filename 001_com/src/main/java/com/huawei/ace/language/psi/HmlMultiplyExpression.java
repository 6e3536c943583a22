package com.huawei.ace.language.psi;

/**
 * PSI of the MULTIPLY_EXPRESSION node of the HML grammar.
 */
public interface HmlMultiplyExpression extends HmlExpression {
}
