package com.huawei.ace.language.psi;

/**
 * PSI of the SIGNED_RIGHT_SHIFT_EXPRESSION node of the HML grammar.
 */
public interface HmlSignedRightShiftExpression extends HmlExpression {
}
