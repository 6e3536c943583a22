/*
 * Stub node for a FUNCTION_X_DECLARATION element: it records its parent stub and element type
 * through StubBase and holds one immutable name that getName returns.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptFunctionXDeclarationElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptFunctionXDeclarationStubImpl
 */
public class JavaScriptFunctionXDeclarationStubImpl
    extends StubBase<JavaScriptFunctionXDeclaration> implements JavaScriptFunctionXDeclarationStub {
    public JavaScriptFunctionXDeclarationStubImpl(StubElement parent, String name) {
        // tryCast returns the constant viewed as the element type class when it is an instance of
        // it, and null when it is not.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.FUNCTION_X_DECLARATION,
                JavaScriptFunctionXDeclarationElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = 2065433674320825890L;

    /**
     * Assigned once from the constructor argument; the stub keeps no other state of its own beyond
     * what StubBase records.
     */
    private final String name;
}
