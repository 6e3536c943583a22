/*
 * Stub-tree node for JavaScriptPropertySignature elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptPropertySignatureStub extends StubElement<JavaScriptPropertySignature> {
    String getName();
}
