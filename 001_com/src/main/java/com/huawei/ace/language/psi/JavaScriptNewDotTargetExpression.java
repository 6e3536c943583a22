/*
 * Expression node that adds no accessors beyond the base expression type.
 */
package com.huawei.ace.language.psi;

public interface JavaScriptNewDotTargetExpression extends JavaScriptExpression {

}
