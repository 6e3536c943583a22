/*
 * Stub node for a class expression that holds the name passed in, typed by the shared
 * CLASS_EXPRESSION constant, and returns that name from getName.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptClassExpressionStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptClassExpressionElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class JavaScriptClassExpressionStubImpl extends StubBase<JavaScriptClassExpression> implements
        JavaScriptClassExpressionStub {
    private static final long serialVersionUID = -2490138804025620942L;
    /**
     * Kept exactly as received, null or empty included, and fixed for the life of the stub.
     */
    private final String name;

    public JavaScriptClassExpressionStubImpl(StubElement stubElement, String name) {
        // Only a CLASS_EXPRESSION that is a JavaScriptClassExpressionElementType reaches StubBase;
        // tryCast turns any other type into null.
        super(stubElement, ObjectUtils.tryCast(JavaScriptTypes.CLASS_EXPRESSION,
                JavaScriptClassExpressionElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
