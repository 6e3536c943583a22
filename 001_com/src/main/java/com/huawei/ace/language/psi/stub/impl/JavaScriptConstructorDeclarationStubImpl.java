/*
 * Stub node for a constructor declaration that keeps the given name and uses the shared
 * CONSTRUCTOR_DECLARATION constant as its element type; getName returns the name unchanged.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptConstructorDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptConstructorDeclarationElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class JavaScriptConstructorDeclarationStubImpl extends StubBase<JavaScriptConstructorDeclaration> implements
        JavaScriptConstructorDeclarationStub {
    private static final long serialVersionUID = -1779953582373438531L;
    /**
     * Final and unvalidated, so whatever the caller supplies, null or empty included, is what
     * getName reports.
     */
    private final String name;

    public JavaScriptConstructorDeclarationStubImpl(StubElement parent, String name) {
        // tryCast forwards CONSTRUCTOR_DECLARATION when it is a
        // JavaScriptConstructorDeclarationElementType instance and null when it is not.
        super(parent, ObjectUtils.tryCast(JavaScriptTypes.CONSTRUCTOR_DECLARATION,
                JavaScriptConstructorDeclarationElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
