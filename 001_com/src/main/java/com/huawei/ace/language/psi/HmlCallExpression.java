package com.huawei.ace.language.psi;

/**
 * PSI of the CALL_EXPRESSION node of the HML grammar.
 */
public interface HmlCallExpression extends HmlExpression {
}
