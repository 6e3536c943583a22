package com.huawei.ace.language.psi;

/**
 * PSI of the AND_EXPRESSION node of the HML grammar.
 */
public interface HmlAndExpression extends HmlExpression {
}
