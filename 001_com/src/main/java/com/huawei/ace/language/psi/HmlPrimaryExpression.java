package com.huawei.ace.language.psi;

/**
 * PSI of the PRIMARY_EXPRESSION node of the HML grammar.
 */
public interface HmlPrimaryExpression extends HmlExpression {
}
