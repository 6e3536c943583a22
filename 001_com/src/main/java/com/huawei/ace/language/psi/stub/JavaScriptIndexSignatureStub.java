/*
 * Stub-tree node for JavaScriptIndexSignature elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptIndexSignature;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptIndexSignatureStub extends StubElement<JavaScriptIndexSignature> {
    String getName();
}
