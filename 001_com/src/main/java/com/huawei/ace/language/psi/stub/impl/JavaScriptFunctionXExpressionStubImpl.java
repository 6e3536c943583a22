/*
 * Stub node for a FUNCTION_X_EXPRESSION element: the constructor links it to a parent stub with
 * that element type, and getName returns the name given at creation.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXExpressionStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptFunctionXExpressionElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptFunctionXExpressionStubImpl
 */
public class JavaScriptFunctionXExpressionStubImpl
    extends StubBase<JavaScriptFunctionXExpression> implements JavaScriptFunctionXExpressionStub {
    public JavaScriptFunctionXExpressionStubImpl(StubElement parent, String name) {
        // The shared type constant is narrowed to the expression's element type class with
        // tryCast, which returns null when the constant is of another type.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.FUNCTION_X_EXPRESSION,
                JavaScriptFunctionXExpressionElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = -2684127584875460299L;

    /**
     * Final, so the stored name cannot change after the stub is built; a null argument is kept as
     * null.
     */
    private final String name;
}
