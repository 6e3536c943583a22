/*
 * Stub node for a component method that stores the method name, typed by the shared
 * COMPONENT_METHOD constant, and returns the name unchanged from getName.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.EtsComponentMethodStub;
import com.huawei.ace.language.psi.stub.element.EtsComponentMethodElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class EtsComponentMethodStubImpl extends StubBase<JavaScriptComponentMethod> implements EtsComponentMethodStub {
    private static final long serialVersionUID = 1863262563377257299L;

    /**
     * Final and unchecked, so getName reports exactly the value given at construction, null
     * included.
     */
    private final String name;

    public EtsComponentMethodStubImpl(StubElement stubElement, String name) {
        // tryCast yields COMPONENT_METHOD only when it is an EtsComponentMethodElementType; any
        // other type yields null.
        super(stubElement, ObjectUtils.tryCast(JavaScriptTypes.COMPONENT_METHOD,
                EtsComponentMethodElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
