package com.huawei.ace.language.psi;

/**
 * PSI of the EQUAL_EXPRESSION node of the HML grammar.
 */
public interface HmlEqualExpression extends HmlExpression {
}
