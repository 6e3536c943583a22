package com.huawei.ace.language.psi;

/**
 * PSI of the MODULO_ASSIGN_EXPRESSION node of the HML grammar.
 */
public interface HmlModuloAssignExpression extends HmlExpression {
}
