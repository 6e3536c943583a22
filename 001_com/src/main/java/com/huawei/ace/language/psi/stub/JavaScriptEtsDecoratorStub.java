/*
 * Stub-tree node for JavaScriptEtsDecorator elements, adding only a name accessor.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.intellij.psi.stubs.StubElement;

public interface JavaScriptEtsDecoratorStub extends StubElement<JavaScriptEtsDecorator> {
    String getName();
}
