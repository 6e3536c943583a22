/*
 * Stub-tree node for JavaScriptConstructorDeclaration elements, whose only added accessor returns
 * the name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptConstructorDeclarationStub extends StubElement<JavaScriptConstructorDeclaration> {
    String getName();
}
