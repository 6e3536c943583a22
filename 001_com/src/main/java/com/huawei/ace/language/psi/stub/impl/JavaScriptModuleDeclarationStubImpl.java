/*
 * Stub node for a module declaration: the constructor places it under a parent stub with the
 * MODULE_DECLARATION element type and keeps the module name for getName.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptModuleDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptModuleDeclarationElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptModuleDeclarationStubImpl
 */
public class JavaScriptModuleDeclarationStubImpl
    extends StubBase<JavaScriptModuleDeclaration> implements JavaScriptModuleDeclarationStub {
    public JavaScriptModuleDeclarationStubImpl(StubElement parent, String name) {
        // The element type is narrowed from the shared constant with tryCast, which returns null
        // instead of throwing when the constant is of another class.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.MODULE_DECLARATION,
                JavaScriptModuleDeclarationElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Java serialization checks this value against the one stored with a serialized instance of
     * this class.
     */
    private static final long serialVersionUID = -5435714668493189555L;

    private final String name;
}
