/*
 * Stub node for an index signature: it records a parent stub and the INDEX_SIGNATURE element type,
 * and carries one name string that getName returns.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptIndexSignature;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptIndexSignatureStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptIndexSignatureElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptIndexSignatureStubImpl
 */
public class JavaScriptIndexSignatureStubImpl
    extends StubBase<JavaScriptIndexSignature> implements JavaScriptIndexSignatureStub {
    public JavaScriptIndexSignatureStubImpl(StubElement parent, String name) {
        // tryCast returns the INDEX_SIGNATURE constant typed as the element type class when it is
        // an instance of it, otherwise null.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.INDEX_SIGNATURE,
                JavaScriptIndexSignatureElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = -2776073710509306544L;

    /**
     * Immutable after construction; a null or empty name passed in is returned as is.
     */
    private final String name;
}
