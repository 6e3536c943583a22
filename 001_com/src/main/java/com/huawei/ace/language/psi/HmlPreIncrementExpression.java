package com.huawei.ace.language.psi;

/**
 * PSI of the PRE_INCREMENT_EXPRESSION node of the HML grammar.
 */
public interface HmlPreIncrementExpression extends HmlExpression {
}
