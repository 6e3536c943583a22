/*
 * Stub node for an async generator declaration that stores the declared name and uses the shared
 * ASYNC_GENERATOR_DECLARATION constant as its element type; getName returns the stored name.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.AsyncGeneratorDeclarationStub;
import com.huawei.ace.language.psi.stub.element.AsyncGeneratorDeclarationElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class AsyncGeneratorDeclarationStubImpl extends StubBase<JavaScriptAsyncGeneratorDeclaration> implements
        AsyncGeneratorDeclarationStub {
    private static final long serialVersionUID = 1093404446963750778L;
    /**
     * Final and captured at construction with no validation, so null or empty input passes
     * straight through to getName.
     */
    private final String name;

    public AsyncGeneratorDeclarationStubImpl(StubElement stubElement, String name) {
        // tryCast returns the constant when it is an AsyncGeneratorDeclarationElementType
        // instance, or null when it is not.
        super(stubElement, ObjectUtils.tryCast(JavaScriptTypes.ASYNC_GENERATOR_DECLARATION,
                AsyncGeneratorDeclarationElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
