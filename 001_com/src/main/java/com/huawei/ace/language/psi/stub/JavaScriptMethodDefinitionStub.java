/*
 * Stub-tree node for JavaScriptMethodDefinition elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptMethodDefinitionStub extends StubElement<JavaScriptMethodDefinition> {
    String getName();
}
