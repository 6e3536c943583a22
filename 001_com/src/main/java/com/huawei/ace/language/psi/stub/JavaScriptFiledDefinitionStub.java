/*
 * Stub-tree node for JavaScriptFieldDefinition elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptFiledDefinitionStub extends StubElement<JavaScriptFieldDefinition> {
    String getName();
}
