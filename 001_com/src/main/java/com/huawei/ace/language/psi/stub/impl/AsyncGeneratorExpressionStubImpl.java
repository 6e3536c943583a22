/*
 * Stub node for an async generator expression that holds the name given at construction, typed by
 * the shared ASYNC_GENERATOR_EXPRESSION constant, and exposes that name through getName.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.AsyncGeneratorExpressionStub;
import com.huawei.ace.language.psi.stub.element.AsyncGeneratorExpressionElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class AsyncGeneratorExpressionStubImpl extends StubBase<JavaScriptAsyncGeneratorExpression> implements
        AsyncGeneratorExpressionStub {
    private static final long serialVersionUID = -3962392391466872745L;
    /**
     * Fixed at construction without checks, so getName returns the caller's value even if it is
     * null or empty.
     */
    private final String name;

    public AsyncGeneratorExpressionStubImpl(StubElement stubElement, String name) {
        // Passes ASYNC_GENERATOR_EXPRESSION on as the element type only if it is an
        // AsyncGeneratorExpressionElementType; any other kind becomes null.
        super(stubElement, ObjectUtils.tryCast(JavaScriptTypes.ASYNC_GENERATOR_EXPRESSION,
                AsyncGeneratorExpressionElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
