package com.huawei.ace.language.psi;

/**
 * PSI of the UNARY_PLUS_EXPRESSION node of the HML grammar.
 */
public interface HmlUnaryPlusExpression extends HmlExpression {
}
