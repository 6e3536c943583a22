/*
 * Stub node for a property signature: it records its parent stub and the PROPERTY_SIGNATURE
 * element type and carries one name that getName returns.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptPropertySignatureStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptPropertySignatureElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptPropertySignatureStubImpl
 */
public class JavaScriptPropertySignatureStubImpl
    extends StubBase<JavaScriptPropertySignature> implements JavaScriptPropertySignatureStub {
    public JavaScriptPropertySignatureStubImpl(StubElement parent, String name) {
        // tryCast returns the PROPERTY_SIGNATURE constant typed as the element type class, or null
        // if the constant is not an instance of it.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.PROPERTY_SIGNATURE,
                JavaScriptPropertySignatureElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = -9132469814565963797L;

    /**
     * Set once from the constructor argument; the value passed in, null included, is what getName
     * reports.
     */
    private final String name;
}
