package com.huawei.ace.language.psi;

/**
 * PSI of the BIT_OR_EXPRESSION node of the HML grammar.
 */
public interface HmlBitOrExpression extends HmlExpression {
}
