/*
 * Marks named PSI elements as classes without adding any members.
 */
package com.huawei.ace.language.psi.query;

import com.huawei.ace.language.psi.JavaScriptNamedElement;

public interface JavaScriptClass extends JavaScriptNamedElement {
}
