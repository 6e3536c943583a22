/*
 * Stub node for a variable declaration: the constructor links it under a parent stub with the
 * VARIABLE_DECLARATION element type and stores the variable name that getName returns.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.stub.JavaScriptVariableDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptVariableDeclarationElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptVariableDeclarationStubImpl
 */
public class JavaScriptVariableDeclarationStubImpl
    extends StubBase<JavaScriptVariableDeclaration> implements JavaScriptVariableDeclarationStub {
    public JavaScriptVariableDeclarationStubImpl(StubElement parent, String name) {
        // StubBase gets the parent and the element type narrowed from the shared constant by
        // tryCast, which yields null when the constant is of another class.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.VARIABLE_DECLARATION,
                JavaScriptVariableDeclarationElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = 2842255663983705027L;

    /**
     * Final field holding the name exactly as passed; null stays null.
     */
    private final String name;
}
