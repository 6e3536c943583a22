/*
 * Stub-tree node for JavaScriptClassDeclaration elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptClassDeclarationStub extends StubElement<JavaScriptClassDeclaration> {
    String getName();
}
