/*
 * Immutable stub for a member declarator inside a struct. It stores the member name, a function
 * flag, return and parameter type text, and a SymbolKind. Unlike the top-level declarator and
 * function stubs, it keeps no namespace value.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.stub.CPPStructDeclaratorElementType;
import com.huawei.ideacpp.psi.stub.CPPStructDeclaratorStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class CPPStructDeclaratorStubImpl extends StubBase<CPPStructDeclarator> implements CPPStructDeclaratorStub {
    private final CPPName name;
    /**
     * Distinguishes member functions from data members. The type-text fields are stored either
     * way.
     */
    private final boolean isFunction;
    private final String returnTypeText;
    private final String paramTypesText;
    /**
     * Supplied by the caller. It is not derived from isFunction here.
     */
    private final SymbolKind symbolKind;

    /**
     * The parent is a raw StubElement, so this stub can be hung under any stub type.
     */
    public CPPStructDeclaratorStubImpl(StubElement parent, CPPName name, boolean isFunction,
                                       String returnTypeText, String paramTypesText, SymbolKind symbolKind) {
        // The cast throws ClassCastException unless STRUCT_DECLARATOR is a
        // CPPStructDeclaratorElementType.
        super(parent, (CPPStructDeclaratorElementType) CPPElementTypes.STRUCT_DECLARATOR);
        this.name = name;
        this.isFunction = isFunction;
        this.returnTypeText = returnTypeText;
        this.paramTypesText = paramTypesText;
        this.symbolKind = symbolKind;
    }

    @Override
    public CPPName getCPPName() {
        return name;
    }

    @Override
    public boolean isFunction() {
        return isFunction;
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
}
