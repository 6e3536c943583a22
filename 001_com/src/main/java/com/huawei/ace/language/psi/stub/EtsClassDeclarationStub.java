/*
 * Stub-tree node for JavaScriptEtsClassDeclaration elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.intellij.psi.stubs.StubElement;

public interface EtsClassDeclarationStub extends StubElement<JavaScriptEtsClassDeclaration> {
    String getName();
}
