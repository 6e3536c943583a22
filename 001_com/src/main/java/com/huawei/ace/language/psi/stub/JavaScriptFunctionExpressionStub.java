/*
 * Stub-tree node for JavaScriptFunctionExpression elements, whose only added accessor returns the
 * name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptFunctionExpressionStub extends StubElement<JavaScriptFunctionExpression> {
    String getName();
}
