/*
 * Stub-tree node for JavaScriptTypeAliasDeclaration elements, whose only added accessor returns
 * the name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptTypeAliasDeclarationStub extends StubElement<JavaScriptTypeAliasDeclaration> {
    String getName();
}
