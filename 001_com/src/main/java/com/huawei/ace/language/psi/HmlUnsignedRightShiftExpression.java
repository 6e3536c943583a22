package com.huawei.ace.language.psi;

/**
 * PSI of the UNSIGNED_RIGHT_SHIFT_EXPRESSION node of the HML grammar.
 */
public interface HmlUnsignedRightShiftExpression extends HmlExpression {
}
