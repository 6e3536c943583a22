/*
 * Immutable stub for a namespace definition. It keeps a CPPName for the definition and a separate
 * CPPRootName namespace value, both supplied by the caller. The constructor attaches it under the
 * parent stub with the NAMESPACE_DEFINITION element type.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.stub.CPPNamespaceDefinitionElementType;
import com.huawei.ideacpp.psi.stub.CPPNamespaceDefinitionStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class CPPNamespaceDefinitionStubImpl extends StubBase<CPPNamespaceDefinition> implements CPPNamespaceDefinitionStub {
    private final CPPName name;
    /**
     * Kept separate from name. This class neither combines nor checks the two values.
     */
    private final CPPRootName namespace;


    public CPPNamespaceDefinitionStubImpl(StubElement<? extends PsiElement> parent, CPPName name, CPPRootName namespace) {
        // The cast throws ClassCastException unless NAMESPACE_DEFINITION is a
        // CPPNamespaceDefinitionElementType.
        super(parent, (CPPNamespaceDefinitionElementType) CPPElementTypes.NAMESPACE_DEFINITION);
        this.name = name;
        this.namespace = namespace;
    }

    @Override
    public CPPRootName getNamespace() {
        return namespace;
    }

    @Override
    public CPPName getCPPName() {
        return name;
    }

}
