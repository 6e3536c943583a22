package com.huawei.ace.language.psi;

/**
 * PSI of the LESS_THAN_EXPRESSION node of the HML grammar.
 */
public interface HmlLessThanExpression extends HmlExpression {
}
