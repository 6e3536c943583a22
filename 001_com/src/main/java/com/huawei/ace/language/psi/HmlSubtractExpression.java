package com.huawei.ace.language.psi;

/**
 * PSI of the SUBTRACT_EXPRESSION node of the HML grammar.
 */
public interface HmlSubtractExpression extends HmlExpression {
}
