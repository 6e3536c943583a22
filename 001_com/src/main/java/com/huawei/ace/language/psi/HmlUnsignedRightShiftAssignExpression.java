package com.huawei.ace.language.psi;

/**
 * PSI of the UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION node of the HML grammar.
 */
public interface HmlUnsignedRightShiftAssignExpression extends HmlExpression {
}
