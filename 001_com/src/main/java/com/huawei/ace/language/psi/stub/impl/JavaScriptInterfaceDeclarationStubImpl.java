/*
 * Stub node for an interface declaration: the constructor attaches it to a parent stub with the
 * INTERFACE_DECLARATION element type and stores the interface name that getName returns.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptInterfaceDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptInterfaceDeclarationElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptInterfaceDeclarationStubImpl
 */
public class JavaScriptInterfaceDeclarationStubImpl
    extends StubBase<JavaScriptInterfaceDeclaration> implements JavaScriptInterfaceDeclarationStub {
    public JavaScriptInterfaceDeclarationStubImpl(StubElement parent, String name) {
        // The element type is taken from the shared constant through tryCast, which gives null
        // rather than throwing if the constant is of another class.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.INTERFACE_DECLARATION,
                JavaScriptInterfaceDeclarationElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = -2316102689628322898L;

    /**
     * Set once from the constructor argument and returned unchanged by getName.
     */
    private final String name;
}
