/*
 * Statement marker type with no accessors beyond JavaScriptStatement.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

public interface JavaScriptBreakStatement extends JavaScriptStatement {
}
