/*
 * Stub-tree node for JavaScriptVariableDeclaration elements, whose only added accessor returns the
 * name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptVariableDeclarationStub extends StubElement<JavaScriptVariableDeclaration> {
    String getName();
}
