/*
 * An empty statement node, a statement marker with no accessors.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

public interface JavaScriptEmptyStatement extends JavaScriptStatement {

}
