/*
 * Parenthesized expression node; all its behaviour comes from the capability interface it extends.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.capability.JavaScriptParenthesizedExpressionCapability;

public interface JavaScriptParenthesizedExpression extends JavaScriptExpression, JavaScriptParenthesizedExpressionCapability {

}
