/*
 * Stub-tree node for JavaScriptFunctionDeclaration elements, whose only added accessor returns the
 * name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptFunctionDeclarationStub extends StubElement<JavaScriptFunctionDeclaration> {
    String getName();
}
