package com.huawei.ace.language.psi;

/**
 * PSI of the LEFT_SHIFT_EXPRESSION node of the HML grammar.
 */
public interface HmlLeftShiftExpression extends HmlExpression {
}
