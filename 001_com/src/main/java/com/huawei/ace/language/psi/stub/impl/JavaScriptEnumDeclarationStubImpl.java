/*
 * Stub node for an enum declaration that stores the enum's name, typed by the shared
 * ENUM_DECLARATION constant, and exposes it through getName.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptEnumDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptEnumDeclarationElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class JavaScriptEnumDeclarationStubImpl extends StubBase<JavaScriptEnumDeclaration> implements
        JavaScriptEnumDeclarationStub {
    private static final long serialVersionUID = -7833156482741534903L;
    /**
     * Captured once at construction without checks; null or empty values pass straight through.
     */
    private final String name;

    public JavaScriptEnumDeclarationStubImpl(StubElement parent, String name) {
        // The constant becomes the element type only if it is a
        // JavaScriptEnumDeclarationElementType; otherwise null is passed.
        super(parent, ObjectUtils.tryCast(JavaScriptTypes.ENUM_DECLARATION,
                JavaScriptEnumDeclarationElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
