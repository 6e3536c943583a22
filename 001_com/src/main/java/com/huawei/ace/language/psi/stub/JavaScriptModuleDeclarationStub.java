/*
 * Stub-tree node for JavaScriptModuleDeclaration elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptModuleDeclarationStub extends StubElement<JavaScriptModuleDeclaration> {
    String getName();
}
