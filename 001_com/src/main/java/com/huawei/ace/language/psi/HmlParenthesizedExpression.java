package com.huawei.ace.language.psi;

/**
 * PSI of the PARENTHESIZED_EXPRESSION node of the HML grammar.
 */
public interface HmlParenthesizedExpression extends HmlExpression {
}
