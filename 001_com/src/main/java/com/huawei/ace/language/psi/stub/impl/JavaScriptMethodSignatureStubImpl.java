/*
 * Stub node for a method signature: it records a parent stub and the METHOD_SIGNATURE element type
 * and carries one name string that getName returns.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptMethodSignatureStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptMethodSignatureElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptMethodSignatureStubImpl
 */
public class JavaScriptMethodSignatureStubImpl
    extends StubBase<JavaScriptMethodSignature> implements JavaScriptMethodSignatureStub {
    public JavaScriptMethodSignatureStubImpl(StubElement parent, String name) {
        // tryCast returns the METHOD_SIGNATURE constant typed as the element type class when it is
        // one, and null otherwise.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.METHOD_SIGNATURE,
                JavaScriptMethodSignatureElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = 3052139548598723535L;

    /**
     * Holds the constructor's name argument as given; null stays null.
     */
    private final String name;
}
