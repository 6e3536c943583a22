package com.huawei.ace.language.psi;

/**
 * PSI of the ASSIGN_EXPRESSION node of the HML grammar.
 */
public interface HmlAssignExpression extends HmlExpression {
}
