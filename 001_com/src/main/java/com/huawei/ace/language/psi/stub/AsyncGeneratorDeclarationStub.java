/*
 * Stub-tree node for JavaScriptAsyncGeneratorDeclaration elements, whose only added accessor
 * returns the name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.intellij.psi.stubs.StubElement;

public interface AsyncGeneratorDeclarationStub extends StubElement<JavaScriptAsyncGeneratorDeclaration> {
    String getName();
}
