/*
 * Stub node that records the name of an async function declaration and ties itself to the shared
 * ASYNC_FUNCTION_DECLARATION element type; getName hands the name back.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.AsyncFunctionDeclarationStub;
import com.huawei.ace.language.psi.stub.element.AsyncFunctionDeclarationElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class AsyncFunctionDeclarationStubImpl extends StubBase<JavaScriptAsyncFunctionDeclaration> implements
        AsyncFunctionDeclarationStub {
    private static final long serialVersionUID = 2437765255414247600L;
    /**
     * Assigned once in the constructor with no null or empty check, so getName returns exactly
     * what the caller passed.
     */
    private final String name;

    public AsyncFunctionDeclarationStubImpl(StubElement parent, String name) {
        // tryCast forwards the constant only if it is an AsyncFunctionDeclarationElementType, and
        // null otherwise.
        super(parent, ObjectUtils.tryCast(JavaScriptTypes.ASYNC_FUNCTION_DECLARATION,
                AsyncFunctionDeclarationElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
