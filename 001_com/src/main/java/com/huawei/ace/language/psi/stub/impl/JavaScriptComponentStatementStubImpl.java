/*
 * Stub node for a component statement that stores its name and takes the shared
 * COMPONENT_STATEMENT constant as element type; getName returns that name.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptComponentStatementStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptComponentElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class JavaScriptComponentStatementStubImpl extends StubBase<JavaScriptComponentStatement> implements
        JavaScriptComponentStatementStub {
    private static final long serialVersionUID = 7174109004224983266L;
    /**
     * Set once with no null or empty check, so getName mirrors the constructor argument.
     */
    private final String name;

    public JavaScriptComponentStatementStubImpl(StubElement parent, String name) {
        // The cast target here is JavaScriptComponentElementType; tryCast gives
        // COMPONENT_STATEMENT only if it is that type, else null.
        super(parent, ObjectUtils.tryCast(JavaScriptTypes.COMPONENT_STATEMENT,
                JavaScriptComponentElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
