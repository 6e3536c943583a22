/*
 * Stub node for a class declaration that stores the class name and is typed by the shared
 * CLASS_DECLARATION constant; getName returns the stored name.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptClassDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptClassDeclarationElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class JavaScriptClassDeclarationStubImpl extends StubBase<JavaScriptClassDeclaration> implements
        JavaScriptClassDeclarationStub {
    private static final long serialVersionUID = -3014549005401280461L;
    /**
     * Assigned once without checks, so a null or empty class name flows unchanged to getName.
     */
    private final String name;

    public JavaScriptClassDeclarationStubImpl(StubElement stubElement, String name) {
        // tryCast passes CLASS_DECLARATION through when it is a
        // JavaScriptClassDeclarationElementType instance, otherwise null.
        super(stubElement, ObjectUtils.tryCast(JavaScriptTypes.CLASS_DECLARATION,
                JavaScriptClassDeclarationElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
