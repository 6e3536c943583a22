/*
 * Stub node for a function expression: the constructor hangs it under a parent stub with the
 * FUNCTION_EXPRESSION element type and stores the name that getName later returns.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionExpressionStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptFunctionExpressionElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptFunctionExpressionStubImpl
 */
public class JavaScriptFunctionExpressionStubImpl
    extends StubBase<JavaScriptFunctionExpression> implements JavaScriptFunctionExpressionStub {
    public JavaScriptFunctionExpressionStubImpl(StubElement parent, String name) {
        // The element type comes from the shared constant through tryCast, which yields null
        // instead of throwing when the constant is of another class.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.FUNCTION_EXPRESSION,
                JavaScriptFunctionExpressionElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Java serialization compares this value with the one stored in serialized data for this
     * class.
     */
    private static final long serialVersionUID = 9212512722850459248L;

    private final String name;
}
