/*
 * Stub-tree node for JavaScriptStructDeclaration elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptStructDeclarationStub extends StubElement<JavaScriptStructDeclaration> {
    String getName();
}
