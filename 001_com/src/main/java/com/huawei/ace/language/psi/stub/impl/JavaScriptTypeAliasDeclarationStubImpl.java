/*
 * Stub node for a type alias declaration: it attaches to a parent stub with the
 * TYPE_ALIAS_DECLARATION element type and keeps only the alias name, which getName returns.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptTypeAliasDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptTypeAliasDeclarationElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptTypeAliasDeclarationStubImpl
 */
public class JavaScriptTypeAliasDeclarationStubImpl
    extends StubBase<JavaScriptTypeAliasDeclaration> implements JavaScriptTypeAliasDeclarationStub {
    public JavaScriptTypeAliasDeclarationStubImpl(StubElement parent, String name) {
        // tryCast returns the TYPE_ALIAS_DECLARATION constant as the element type class when it is
        // an instance of it, and null otherwise.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.TYPE_ALIAS_DECLARATION,
                JavaScriptTypeAliasDeclarationElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = -2516538256116142515L;

    /**
     * Written only by the constructor; no other member of this class changes it.
     */
    private final String name;
}
