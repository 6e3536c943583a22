package com.huawei.ace.language.psi;

/**
 * PSI of the STRICT_EQUAL_EXPRESSION node of the HML grammar.
 */
public interface HmlStrictEqualExpression extends HmlExpression {
}
