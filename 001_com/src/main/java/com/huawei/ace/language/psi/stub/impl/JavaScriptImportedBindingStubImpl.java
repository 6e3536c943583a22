/*
 * Stub node for an imported binding: the constructor places it under a parent stub with the
 * IMPORTED_BINDING element type and stores the bound name for getName.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptImportedBindingStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptImportedBindingElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptImportedBindingStubImpl
 */
public class JavaScriptImportedBindingStubImpl
    extends StubBase<JavaScriptImportedBinding> implements JavaScriptImportedBindingStub {
    public JavaScriptImportedBindingStubImpl(StubElement parent, String name) {
        // StubBase receives the parent and the element type obtained from the shared constant
        // through tryCast, which yields null on a type mismatch.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.IMPORTED_BINDING,
                JavaScriptImportedBindingElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = 2603443195920870449L;

    /**
     * Written only by the constructor; getName returns this field directly with no fallback.
     */
    private final String name;
}
