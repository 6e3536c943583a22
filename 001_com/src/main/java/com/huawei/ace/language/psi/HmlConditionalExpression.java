package com.huawei.ace.language.psi;

/**
 * PSI of the CONDITIONAL_EXPRESSION node of the HML grammar.
 */
public interface HmlConditionalExpression extends HmlExpression {
}
