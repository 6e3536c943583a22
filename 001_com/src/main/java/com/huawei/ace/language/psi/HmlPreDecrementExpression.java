package com.huawei.ace.language.psi;

/**
 * PSI of the PRE_DECREMENT_EXPRESSION node of the HML grammar.
 */
public interface HmlPreDecrementExpression extends HmlExpression {
}
