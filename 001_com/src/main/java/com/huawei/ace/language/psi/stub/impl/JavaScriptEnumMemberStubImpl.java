/*
 * Stub node for an enum member that records the member name and uses the shared ENUM_MEMBER
 * constant as element type; getName returns it.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptEnumMemberStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptEnumMemberElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class JavaScriptEnumMemberStubImpl extends StubBase<JavaScriptEnumMember> implements JavaScriptEnumMemberStub {
    private static final long serialVersionUID = 7915525152227893790L;
    /**
     * Fixed at construction and unchecked, so getName echoes the constructor argument.
     */
    private final String name;

    public JavaScriptEnumMemberStubImpl(StubElement parent, String name) {
        // tryCast gives ENUM_MEMBER when it is a JavaScriptEnumMemberElementType, and null for any
        // other type.
        super(parent, ObjectUtils.tryCast(JavaScriptTypes.ENUM_MEMBER,
                JavaScriptEnumMemberElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
