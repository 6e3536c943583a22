/*
 * Stub-tree node for JavaScriptAsyncGeneratorExpression elements, whose only added accessor
 * returns the name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.intellij.psi.stubs.StubElement;

public interface AsyncGeneratorExpressionStub extends StubElement<JavaScriptAsyncGeneratorExpression> {
    String getName();
}
