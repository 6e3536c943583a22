package com.huawei.ace.language.psi;

/**
 * An assignment of any operator, as visitors see it.
 */
public interface JavaScriptAssignmentExpression extends JavaScriptExpression {
}
