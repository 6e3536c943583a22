/*
 * Stub node for an ETS decorator that keeps the decorator name and takes the shared ETS_DECORATOR
 * constant as its element type; getName returns the name.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptEtsDecoratorStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptEtsDecoratorElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class JavaScriptEtsDecoratorStubImpl extends StubBase<JavaScriptEtsDecorator> implements
        JavaScriptEtsDecoratorStub {
    private static final long serialVersionUID = 3433185731179523591L;
    /**
     * Stored as received, with no null or empty check, and never reassigned.
     */
    private final String name;

    public JavaScriptEtsDecoratorStubImpl(StubElement parent, String name) {
        // ETS_DECORATOR reaches StubBase only when it is a JavaScriptEtsDecoratorElementType
        // instance; otherwise tryCast yields null.
        super(parent, ObjectUtils.tryCast(JavaScriptTypes.ETS_DECORATOR,
                JavaScriptEtsDecoratorElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
