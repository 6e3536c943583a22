/*
 * Stub-tree node for JavaScriptIdentifierName elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptIdentifierNameStub extends StubElement<JavaScriptIdentifierName> {
    String getName();
}
