/*
 * Stub node for a function declaration: it sits under a parent stub, carries the
 * FUNCTION_DECLARATION element type and keeps only the declared name, which getName returns.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptFunctionDeclarationElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptFunctionDeclarationStubImpl
 */
public class JavaScriptFunctionDeclarationStubImpl
    extends StubBase<JavaScriptFunctionDeclaration> implements JavaScriptFunctionDeclarationStub {

    public JavaScriptFunctionDeclarationStubImpl(StubElement parent, String name) {
        // tryCast returns the shared constant typed as the element type class, or null if the
        // constant is not an instance of that class.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.FUNCTION_DECLARATION,
                JavaScriptFunctionDeclarationElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = 6468344508059420378L;

    /**
     * Set once in the constructor and never reassigned, so getName returns exactly what the caller
     * passed, including null.
     */
    private final String name;
}
