/*
 * Stub-tree node for JavaScriptComponentStatement elements, whose only added accessor returns the
 * name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptComponentStatementStub extends StubElement<JavaScriptComponentStatement> {
    String getName();
}
