/*
 * Stub node for a parameter: the constructor links it to a parent stub with the PARAMETER element
 * type and keeps the parameter name for getName.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptParameterStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptParameterElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptParameterStubImpl
 */
public class JavaScriptParameterStubImpl
    extends StubBase<JavaScriptParameter> implements JavaScriptParameterStub {
    public JavaScriptParameterStubImpl(StubElement parent, String name) {
        // StubBase receives the parent and the element type cast from the shared constant by
        // tryCast, which yields null on a mismatch.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.PARAMETER,
                JavaScriptParameterElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = 795936767152026844L;

    /**
     * Final, so the parameter name is fixed for the life of the stub.
     */
    private final String name;
}
