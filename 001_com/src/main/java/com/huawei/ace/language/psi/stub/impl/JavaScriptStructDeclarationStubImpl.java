/*
 * Stub node for a struct declaration: the constructor hangs it under a parent stub with the
 * STRUCT_DECLARATION element type and stores the struct name for getName.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptStructDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptStructDeclarationElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptStructDeclarationStubImpl
 */
public class JavaScriptStructDeclarationStubImpl
    extends StubBase<JavaScriptStructDeclaration> implements JavaScriptStructDeclarationStub {
    public JavaScriptStructDeclarationStubImpl(StubElement parent, String name) {
        // The element type is taken from the shared constant through tryCast, which returns null
        // rather than throwing when the constant has another class.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.STRUCT_DECLARATION,
                JavaScriptStructDeclarationElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = 3954578581137989227L;

    /**
     * Immutable after construction and returned unchanged by getName.
     */
    private final String name;
}
