/*
 * Immutable stub for a single enumerator that keeps only its name. It has no namespace field,
 * unlike the enum specifier stub.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.stub.CPPEnumeratorElementType;
import com.huawei.ideacpp.psi.stub.CPPEnumeratorStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class CPPEnumeratorStubImpl extends StubBase<CPPEnumerator> implements CPPEnumeratorStub {
    private final CPPName name;
    public CPPEnumeratorStubImpl(StubElement<? extends PsiElement> parent, CPPName name) {
        // The cast fails at construction time unless ENUMERATOR is a CPPEnumeratorElementType.
        super(parent, (CPPEnumeratorElementType) CPPElementTypes.ENUMERATOR);
        this.name = name;
    }

    @Override
    public CPPName getCPPName() {
        return name;
    }
}
