/*
 * A continue statement node that is also a named element but adds no accessors.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

public interface JavaScriptContinueStatement extends JavaScriptStatement, JavaScriptNamedElement {

}
