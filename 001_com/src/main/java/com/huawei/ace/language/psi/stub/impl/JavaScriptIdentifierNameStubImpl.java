/*
 * Stub node for an identifier name: it attaches under a parent stub with the IDENTIFIER_NAME
 * element type and keeps only the identifier text for getName.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptIdentifierNameStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptIdentifierNameElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptIdentifierNameStubImpl
 */
public class JavaScriptIdentifierNameStubImpl
    extends StubBase<JavaScriptIdentifierName> implements JavaScriptIdentifierNameStub {
    public JavaScriptIdentifierNameStubImpl(StubElement parent, String name) {
        // tryCast returns the IDENTIFIER_NAME constant as the element type class, or null if it is
        // not an instance of that class.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.IDENTIFIER_NAME,
                JavaScriptIdentifierNameElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = -7976158720384358573L;

    /**
     * Holds the constructor's name argument unchanged; nothing in this class trims, validates or
     * replaces it.
     */
    private final String name;
}
