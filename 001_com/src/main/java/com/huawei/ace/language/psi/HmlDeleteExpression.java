package com.huawei.ace.language.psi;

/**
 * PSI of the DELETE_EXPRESSION node of the HML grammar.
 */
public interface HmlDeleteExpression extends HmlExpression {
}
