/*
 * Stub-tree node for JavaScriptClassExpression elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptClassExpressionStub extends StubElement<JavaScriptClassExpression> {
    String getName();
}
