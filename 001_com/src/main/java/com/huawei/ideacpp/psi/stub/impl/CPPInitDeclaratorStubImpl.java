/*
 * Immutable stub for one init-declarator. It records the declared name, a namespace value, and
 * whether the declaration is a typedef or a function. For functions it also keeps return and
 * parameter type text. All values come from the constructor and are returned unchanged.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorElementType;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class CPPInitDeclaratorStubImpl extends StubBase<CPPInitDeclarator> implements CPPInitDeclaratorStub {
    private final CPPName name;
    private final CPPRootName namespace;
    /**
     * Set independently of isFunction. The class does not stop both flags from being true.
     */
    private final boolean isTypedef;
    private final boolean isFunction;
    /**
     * The type texts are stored whatever isFunction says, so callers should consult isFunction
     * before relying on them.
     */
    private final String returnTypeText;
    private final String paramTypesText;

    /**
     * The parent is a raw StubElement, so any stub can be passed as the parent without generic
     * checks.
     */
    public CPPInitDeclaratorStubImpl(StubElement parent, CPPName name, CPPRootName namespace, boolean isTypedef,
                                     boolean isFunction, String returnTypeText, String paramTypesText) {
        // The cast fails at construction unless INIT_DECLARATOR is a CPPInitDeclaratorElementType.
        super(parent, (CPPInitDeclaratorElementType) CPPElementTypes.INIT_DECLARATOR);
        this.name = name;
        this.namespace = namespace;
        this.isTypedef = isTypedef;
        this.isFunction = isFunction;
        this.returnTypeText = returnTypeText;
        this.paramTypesText = paramTypesText;
    }

    @Override
    public CPPRootName getNamespace() {
        return namespace;
    }

    @Override
    public boolean isTypedef() {
        return isTypedef;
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
}
