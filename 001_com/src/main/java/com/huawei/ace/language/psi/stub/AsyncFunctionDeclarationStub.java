/*
 * Stub-tree node for JavaScriptAsyncFunctionDeclaration elements, whose only added accessor
 * returns the name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.intellij.psi.stubs.StubElement;

public interface AsyncFunctionDeclarationStub extends StubElement<JavaScriptAsyncFunctionDeclaration> {
    String getName();
}
