package com.huawei.ace.language.psi;

/**
 * PSI of the OR_EXPRESSION node of the HML grammar.
 */
public interface HmlOrExpression extends HmlExpression {
}
