/*
 * Stub-tree node for JavaScriptNamespaceDeclaration elements, whose only added accessor returns
 * the name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptNamespaceDeclarationStub extends StubElement<JavaScriptNamespaceDeclaration> {
    String getName();
}
