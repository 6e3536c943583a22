package com.huawei.ace.language.psi;

/**
 * PSI of the GREATER_OR_EQUAL_EXPRESSION node of the HML grammar.
 */
public interface HmlGreaterOrEqualExpression extends HmlExpression {
}
