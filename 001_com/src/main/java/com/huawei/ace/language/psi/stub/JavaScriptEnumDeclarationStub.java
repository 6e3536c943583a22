/*
 * Stub-tree node for JavaScriptEnumDeclaration elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptEnumDeclarationStub extends StubElement<JavaScriptEnumDeclaration> {
    String getName();
}
