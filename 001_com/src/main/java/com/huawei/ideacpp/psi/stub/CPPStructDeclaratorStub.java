package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub for a struct member declarator node
 */
public interface CPPStructDeclaratorStub extends StubElement<CPPStructDeclarator>, FunctionishStub {
    /**
     * @return member name
     */
    CPPName getCPPName();

    /**
     * @return symbol kind of the member
     */
    SymbolKind getSymbolKind();
}
