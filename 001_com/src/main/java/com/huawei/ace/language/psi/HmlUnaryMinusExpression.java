package com.huawei.ace.language.psi;

/**
 * PSI of the UNARY_MINUS_EXPRESSION node of the HML grammar.
 */
public interface HmlUnaryMinusExpression extends HmlExpression {
}
