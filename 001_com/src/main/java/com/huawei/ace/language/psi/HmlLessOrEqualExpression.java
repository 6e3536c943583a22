package com.huawei.ace.language.psi;

/**
 * PSI of the LESS_OR_EQUAL_EXPRESSION node of the HML grammar.
 */
public interface HmlLessOrEqualExpression extends HmlExpression {
}
