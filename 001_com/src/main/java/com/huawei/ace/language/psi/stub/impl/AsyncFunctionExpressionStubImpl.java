/*
 * Stub node that keeps the name of an async function expression, bound to the shared
 * ASYNC_FUNCTION_EXPRESSION element type and returned unchanged by getName.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.AsyncFunctionExpressionStub;
import com.huawei.ace.language.psi.stub.element.AsyncFunctionExpressionElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class AsyncFunctionExpressionStubImpl extends StubBase<JavaScriptAsyncFunctionExpression> implements
        AsyncFunctionExpressionStub {
    private static final long serialVersionUID = 9143587005543067297L;
    /**
     * Set only here and never reassigned; a null or empty name is stored as is and later returned
     * as is.
     */
    private final String name;

    public AsyncFunctionExpressionStubImpl(StubElement parent, String name) {
        // The element type reaches StubBase only when ASYNC_FUNCTION_EXPRESSION is an
        // AsyncFunctionExpressionElementType; otherwise tryCast yields null.
        super(parent, ObjectUtils.tryCast(JavaScriptTypes.ASYNC_FUNCTION_EXPRESSION,
                AsyncFunctionExpressionElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
