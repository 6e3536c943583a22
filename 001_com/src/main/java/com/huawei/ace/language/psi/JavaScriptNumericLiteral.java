/*
 * Adds no members to JavaScriptExpression; it only tags one kind of node.
 */
package com.huawei.ace.language.psi;

public interface JavaScriptNumericLiteral extends JavaScriptExpression {
}
