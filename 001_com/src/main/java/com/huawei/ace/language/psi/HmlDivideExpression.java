package com.huawei.ace.language.psi;

/**
 * PSI of the DIVIDE_EXPRESSION node of the HML grammar.
 */
public interface HmlDivideExpression extends HmlExpression {
}
