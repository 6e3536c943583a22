/*
 * Immutable stub for an enum specifier that keeps the enum's name and a namespace value for use
 * without the full syntax tree. The constructor attaches it under the given parent stub with the
 * ENUM_SPECIFIER element type, and the two getters return the stored values unchanged.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.stub.CPPEnumSpecifierElementType;
import com.huawei.ideacpp.psi.stub.CPPEnumSpecifierStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class CPPEnumSpecifierStubImpl extends StubBase<CPPEnumSpecifier> implements CPPEnumSpecifierStub {
    private final CPPName name;
    private final CPPRootName namespace;

    public CPPEnumSpecifierStubImpl(StubElement<? extends PsiElement> parent, CPPName name, CPPRootName namespace) {
        // The cast throws ClassCastException if ENUM_SPECIFIER is not a
        // CPPEnumSpecifierElementType.
        super(parent, (CPPEnumSpecifierElementType) CPPElementTypes.ENUM_SPECIFIER);
        this.name = name;
        this.namespace = namespace;
    }

    @Override
    public CPPName getCPPName() {
        return name;
    }

    @Override
    public CPPRootName getNamespace() {
        return namespace;
    }
}
