/*
 * Stub-tree node for JavaScriptInterfaceDeclaration elements, whose only added accessor returns
 * the name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptInterfaceDeclarationStub extends StubElement<JavaScriptInterfaceDeclaration> {
    String getName();
}
