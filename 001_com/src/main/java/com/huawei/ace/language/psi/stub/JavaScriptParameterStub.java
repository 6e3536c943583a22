/*
 * Stub-tree node for JavaScriptParameter elements, adding a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptParameter;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptParameterStub extends StubElement<JavaScriptParameter> {
    String getName();
}
