package com.huawei.ace.language.psi;

/**
 * PSI of the MEMBER_EXPRESSION node of the HML grammar.
 */
public interface HmlMemberExpression extends HmlExpression {
}
