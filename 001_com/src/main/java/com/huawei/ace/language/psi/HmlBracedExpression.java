package com.huawei.ace.language.psi;

/**
 * PSI of the BRACED_EXPRESSION node of the HML grammar.
 */
public interface HmlBracedExpression extends HmlExpression {
}
