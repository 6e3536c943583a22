/*
 * Stub node for a component function that stores its name and uses the shared COMPONENT_FUNCTION
 * constant as element type; getName returns that stored name unchanged.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.EtsComponentFunctionStub;
import com.huawei.ace.language.psi.stub.element.EtsComponentFunctionElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class EtsComponentFunctionStubImpl extends StubBase<JavaScriptComponentFunction> implements
        EtsComponentFunctionStub {
    private static final long serialVersionUID = -3447559706412232717L;

    /**
     * Captured once and never validated, so null or empty input reaches getName untouched.
     */
    private final String name;

    public EtsComponentFunctionStubImpl(StubElement stubElement, String name) {
        // The element type is the COMPONENT_FUNCTION constant when it is an
        // EtsComponentFunctionElementType instance, and null otherwise.
        super(stubElement, ObjectUtils.tryCast(JavaScriptTypes.COMPONENT_FUNCTION,
                EtsComponentFunctionElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
