package com.huawei.ace.language.psi;

/**
 * PSI of the PLUS_ASSIGN_EXPRESSION node of the HML grammar.
 */
public interface HmlPlusAssignExpression extends HmlExpression {
}
