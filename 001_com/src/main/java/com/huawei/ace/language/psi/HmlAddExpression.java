package com.huawei.ace.language.psi;

/**
 * PSI of the ADD_EXPRESSION node of the HML grammar.
 */
public interface HmlAddExpression extends HmlExpression {
}
