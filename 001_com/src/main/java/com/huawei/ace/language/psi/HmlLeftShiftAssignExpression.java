package com.huawei.ace.language.psi;

/**
 * PSI of the LEFT_SHIFT_ASSIGN_EXPRESSION node of the HML grammar.
 */
public interface HmlLeftShiftAssignExpression extends HmlExpression {
}
