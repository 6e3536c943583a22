package com.huawei.ace.language.psi;

/**
 * PSI of the POST_DECREMENT_EXPRESSION node of the HML grammar.
 */
public interface HmlPostDecrementExpression extends HmlExpression {
}
