/*
 * Stub-tree node for JavaScriptMethodSignature elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptMethodSignatureStub extends StubElement<JavaScriptMethodSignature> {
    String getName();
}
