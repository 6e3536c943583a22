/*
 * Stub node for a key: it sits under a parent stub with the KEY element type and keeps only the
 * key name, which getName returns.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptKeyStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptKeyElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

/**
 * JavaScriptKeyStubImpl
 */
public class JavaScriptKeyStubImpl
    extends StubBase<JavaScriptKey> implements JavaScriptKeyStub {
    public JavaScriptKeyStubImpl(StubElement parent, String name) {
        // tryCast returns the KEY constant as the element type class, or null when the constant is
        // not an instance of it.
        super(parent,
            (IStubElementType) ObjectUtils.tryCast(JavaScriptTypes.KEY,
                JavaScriptKeyElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static final long serialVersionUID = 6536417606168821921L;

    /**
     * Final field filled by the constructor; the stub holds no other key data.
     */
    private final String name;
}
