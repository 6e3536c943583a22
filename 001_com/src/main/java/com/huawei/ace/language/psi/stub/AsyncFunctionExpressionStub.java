/*
 * Stub-tree node for JavaScriptAsyncFunctionExpression elements, whose only added accessor returns
 * the name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.intellij.psi.stubs.StubElement;

public interface AsyncFunctionExpressionStub extends StubElement<JavaScriptAsyncFunctionExpression> {
    String getName();
}
