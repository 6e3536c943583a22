package com.huawei.ace.language.psi;

/**
 * PSI of the GREATER_THAN_EXPRESSION node of the HML grammar.
 */
public interface HmlGreaterThanExpression extends HmlExpression {
}
