package com.huawei.ace.language.psi;

/**
 * PSI of the TYPEOF_EXPRESSION node of the HML grammar.
 */
public interface HmlTypeofExpression extends HmlExpression {
}
