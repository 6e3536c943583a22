/*
 * Stub-tree node for JavaScriptAsyncMethod elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptAsyncMethodStub extends StubElement<JavaScriptAsyncMethod> {
    String getName();
}
