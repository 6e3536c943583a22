/*
 * Stub-tree node for JavaScriptKey elements, adding a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptKey;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptKeyStub extends StubElement<JavaScriptKey> {
    String getName();
}
