package com.huawei.ace.language.psi;

/**
 * PSI of the STRICT_NOT_EQUAL_EXPRESSION node of the HML grammar.
 */
public interface HmlStrictNotEqualExpression extends HmlExpression {
}
