package com.huawei.ace.language.psi;

/**
 * PSI of the NOT_EQUAL_EXPRESSION node of the HML grammar.
 */
public interface HmlNotEqualExpression extends HmlExpression {
}
