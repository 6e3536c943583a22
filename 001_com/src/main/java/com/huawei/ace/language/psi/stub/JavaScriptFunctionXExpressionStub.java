/*
 * Stub-tree node for JavaScriptFunctionXExpression elements, whose only added accessor returns the
 * name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptFunctionXExpressionStub extends StubElement<JavaScriptFunctionXExpression> {
    String getName();
}
