package com.huawei.ace.language.psi;

/**
 * PSI of the VOID_EXPRESSION node of the HML grammar.
 */
public interface HmlVoidExpression extends HmlExpression {
}
