package com.huawei.ace.language.psi;

/**
 * PSI of the SPREAD_EXPRESSION node of the HML grammar.
 */
public interface HmlSpreadExpression extends HmlExpression {
}
