package com.huawei.ace.language.psi;

/**
 * PSI of the NEW_EXPRESSION node of the HML grammar.
 */
public interface HmlNewExpression extends HmlExpression {
}
