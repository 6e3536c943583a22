/*
 * A debugger statement node, a statement marker that exposes no children.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

public interface JavaScriptDebuggerStatement extends JavaScriptStatement {

}
