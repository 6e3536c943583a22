/*
 * Stub node for an ETS class declaration that keeps the class name and takes its element type from
 * the shared ETS_CLASS_DECLARATION constant; getName returns the kept name.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.EtsClassDeclarationStub;
import com.huawei.ace.language.psi.stub.element.EtsClassDeclarationElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class EtsClassDeclarationStubImpl extends StubBase<JavaScriptEtsClassDeclaration>
        implements EtsClassDeclarationStub {
    private static final long serialVersionUID = -3441934011626321536L;

    /**
     * Written only by the constructor and never checked, so a null or empty value is what getName
     * later reports.
     */
    private final String name;

    public EtsClassDeclarationStubImpl(StubElement stubElement, String name) {
        // tryCast gives StubBase the constant when it is an EtsClassDeclarationElementType, and
        // null otherwise.
        super(stubElement, ObjectUtils.tryCast(JavaScriptTypes.ETS_CLASS_DECLARATION,
                EtsClassDeclarationElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
