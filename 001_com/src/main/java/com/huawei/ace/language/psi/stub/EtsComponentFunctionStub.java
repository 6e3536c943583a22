/*
 * Stub-tree node for JavaScriptComponentFunction elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.intellij.psi.stubs.StubElement;

public interface EtsComponentFunctionStub extends StubElement<JavaScriptComponentFunction> {
    String getName();
}
