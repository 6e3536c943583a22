package com.huawei.ace.language.psi;

/**
 * PSI of the POST_INCREMENT_EXPRESSION node of the HML grammar.
 */
public interface HmlPostIncrementExpression extends HmlExpression {
}
