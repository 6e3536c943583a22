package com.huawei.ace.language.psi;

/**
 * PSI of the IN_EXPRESSION node of the HML grammar.
 */
public interface HmlInExpression extends HmlExpression {
}
