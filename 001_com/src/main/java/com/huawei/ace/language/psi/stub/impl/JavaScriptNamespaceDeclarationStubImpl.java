/*
 * Stub node for a namespace declaration: it attaches to a parent stub with the
 * NAMESPACE_DECLARATION element type and stores the namespace name, which getName returns
 * unchanged.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptNamespaceDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptNamespaceDeclarationElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptNamespaceDeclarationStubImpl
 */
public class JavaScriptNamespaceDeclarationStubImpl
    extends StubBase<JavaScriptNamespaceDeclaration> implements JavaScriptNamespaceDeclarationStub {
    public JavaScriptNamespaceDeclarationStubImpl(StubElement parent, String name) {
        // tryCast returns the NAMESPACE_DECLARATION constant as the element type class when it is
        // an instance of it, otherwise null.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.NAMESPACE_DECLARATION,
                JavaScriptNamespaceDeclarationElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = -2221002521597300336L;

    /**
     * Assigned only in the constructor; getName reads it directly with no transformation or
     * default.
     */
    private final String name;
}
