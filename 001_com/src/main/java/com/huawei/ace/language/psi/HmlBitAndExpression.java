package com.huawei.ace.language.psi;

/**
 * PSI of the BIT_AND_EXPRESSION node of the HML grammar.
 */
public interface HmlBitAndExpression extends HmlExpression {
}
