/*
 * Stub node for a method definition: the constructor links it to a parent stub with the
 * METHOD_DEFINITION element type and stores the method name for getName.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptMethodDefinitionStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptMethodDefinitionElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptMethodDefinitionStubImpl
 */
public class JavaScriptMethodDefinitionStubImpl
    extends StubBase<JavaScriptMethodDefinition> implements JavaScriptMethodDefinitionStub {
    public JavaScriptMethodDefinitionStubImpl(StubElement parent, String name) {
        // StubBase gets the parent plus the element type narrowed from the shared constant by
        // tryCast, which yields null when the types do not match.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.METHOD_DEFINITION,
                JavaScriptMethodDefinitionElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = 1582275900704004638L;

    /**
     * Never reassigned after construction, so the stub always reports the name it was created
     * with.
     */
    private final String name;
}
