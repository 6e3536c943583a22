/*
 * Stub-tree node for JavaScriptComponentMethod elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.intellij.psi.stubs.StubElement;

public interface EtsComponentMethodStub extends StubElement<JavaScriptComponentMethod> {
    String getName();
}
