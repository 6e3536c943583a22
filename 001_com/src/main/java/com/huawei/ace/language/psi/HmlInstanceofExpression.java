package com.huawei.ace.language.psi;

/**
 * PSI of the INSTANCEOF_EXPRESSION node of the HML grammar.
 */
public interface HmlInstanceofExpression extends HmlExpression {
}
