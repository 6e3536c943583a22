/*
 * Expression marker type adding no accessors beyond JavaScriptExpression.
 */
package com.huawei.ace.language.psi;

public interface JavaScriptBooleanLiteral extends JavaScriptExpression {
}
