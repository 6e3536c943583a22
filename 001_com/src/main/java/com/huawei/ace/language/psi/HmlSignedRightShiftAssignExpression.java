package com.huawei.ace.language.psi;

/**
 * PSI of the SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION node of the HML grammar.
 */
public interface HmlSignedRightShiftAssignExpression extends HmlExpression {
}
