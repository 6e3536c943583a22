package com.huawei.ace.language.psi;

/**
 * PSI of the BIT_XOR_EXPRESSION node of the HML grammar.
 */
public interface HmlBitXorExpression extends HmlExpression {
}
