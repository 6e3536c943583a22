package com.huawei.ace.language.psi;

/**
 * PSI of the UNARY_NEGATE_EXPRESSION node of the HML grammar.
 */
public interface HmlUnaryNegateExpression extends HmlExpression {
}
