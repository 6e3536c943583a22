/*
 * Immutable-by-use stub for a function definition that keeps everything needed to index or
 * describe the function without parsing its body. It stores the name, a namespace value, the
 * enclosing struct name, return and parameter types as plain text, a SymbolKind, and whether the
 * definition sits inside a class. Each value is fixed by the constructor and returned as-is by its
 * getter.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.stub.CPPFunctionDefinitionElementType;
import com.huawei.ideacpp.psi.stub.CPPFunctionDefinitionStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class CPPFunctionDefinitionStubImpl extends StubBase<CPPFunctionDefinition> implements CPPFunctionDefinitionStub {
    private final CPPName name;
    private final CPPRootName namespace;
    /**
     * Holds the enclosing struct's name as passed in. The class does not check it against
     * isInsideClass.
     */
    private final CPPName containingStructName;
    /**
     * Return and parameter types are kept as text, so comparing them means comparing strings, not
     * resolved types.
     */
    private final String returnTypeText;
    private final String paramTypesText;
    private final SymbolKind symbolKind;
    /**
     * Not final, but only the constructor assigns it here.
     */
    private boolean isInsideClass;

    public CPPFunctionDefinitionStubImpl(StubElement<? extends PsiElement> parent,
                                         CPPName name, CPPRootName namespace,
                                         CPPName containingStructName, String returnTypeText, String paramTypesText,
                                         SymbolKind symbolKind, boolean isInsideClass) {
        // The cast throws ClassCastException unless FUNCTION_DEFINITION is a
        // CPPFunctionDefinitionElementType.
        super(parent, (CPPFunctionDefinitionElementType) CPPElementTypes.FUNCTION_DEFINITION);
        this.name = name;
        this.namespace = namespace;
        this.containingStructName = containingStructName;
        this.returnTypeText = returnTypeText;
        this.paramTypesText = paramTypesText;
        this.symbolKind = symbolKind;
        this.isInsideClass = isInsideClass;
    }

    @Override
    public CPPName getCPPName() {
        return name;
    }

    @Override
    public CPPRootName getNamespace() {
        return namespace;
    }

    @Override
    public CPPName getContainingStructName() {
        return containingStructName;
    }

    @Override
    public String getReturnTypeText() {
        return returnTypeText;
    }

    @Override
    public String getParamTypesText() {
        return paramTypesText;
    }

    @Override
    public SymbolKind getSymbolKind() {
        return symbolKind;
    }

    @Override
    public boolean isInsideClass() {
        return isInsideClass;
    }
}
