/*
 * Stub node for a field definition that stores the field name and uses the shared FIELD_DEFINITION
 * constant as its element type; getName returns it.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptFiledDefinitionStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptFieldDefinitionElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class JavaScriptFieldDefinitionStubImpl extends StubBase<JavaScriptFieldDefinition> implements
        JavaScriptFiledDefinitionStub {
    private static final long serialVersionUID = -3738192495319545452L;
    /**
     * Set once in the constructor with no checks, so getName reports the caller's value, null or
     * empty included.
     */
    private final String name;

    public JavaScriptFieldDefinitionStubImpl(StubElement parent, String name) {
        // The element type is FIELD_DEFINITION when it is a JavaScriptFieldDefinitionElementType
        // instance; tryCast returns null for anything else.
        super(parent, ObjectUtils.tryCast(JavaScriptTypes.FIELD_DEFINITION,
                JavaScriptFieldDefinitionElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
