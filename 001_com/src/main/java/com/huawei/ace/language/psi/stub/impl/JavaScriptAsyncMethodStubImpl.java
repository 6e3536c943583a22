/*
 * Stub node for an async method that keeps its name and takes the shared ASYNC_METHOD constant as
 * element type; getName gives the name back.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptAsyncMethodStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptAsyncMethodElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class JavaScriptAsyncMethodStubImpl extends StubBase<JavaScriptAsyncMethod> implements
        JavaScriptAsyncMethodStub {
    private static final long serialVersionUID = -418192779713447984L;
    /**
     * Stored exactly as passed with no null or empty check, and never changed after construction.
     */
    private final String name;

    public JavaScriptAsyncMethodStubImpl(StubElement parent, String name) {
        // The constant goes to StubBase only if it is a JavaScriptAsyncMethodElementType;
        // otherwise tryCast hands over null.
        super(parent, ObjectUtils.tryCast(JavaScriptTypes.ASYNC_METHOD,
                JavaScriptAsyncMethodElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
