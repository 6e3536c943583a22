/*
 * Stub-tree node for JavaScriptImportedBinding elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptImportedBindingStub extends StubElement<JavaScriptImportedBinding> {
    String getName();
}
