package com.huawei.ace.language.psi;

/**
 * PSI of the MODULO_EXPRESSION node of the HML grammar.
 */
public interface HmlModuloExpression extends HmlExpression {
}
