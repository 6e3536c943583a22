/*
 * Stub-tree node for JavaScriptFunctionXDeclaration elements, whose only added accessor returns
 * the name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptFunctionXDeclarationStub extends StubElement<JavaScriptFunctionXDeclaration> {
    String getName();
}
