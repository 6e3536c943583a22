package com.huawei.ace.language.psi;

/**
 * PSI of the UNARY_BIT_NEGATE_EXPRESSION node of the HML grammar.
 */
public interface HmlUnaryBitNegateExpression extends HmlExpression {
}
