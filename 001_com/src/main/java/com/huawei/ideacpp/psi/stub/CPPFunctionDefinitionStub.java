/*
 * Stub view of a function definition: its name, enclosing namespace, symbol kind, optional
 * containing struct name, and whether it was defined inside the class body; isFunction is fixed to
 * true.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

public interface CPPFunctionDefinitionStub extends StubElement<CPPFunctionDefinition>, FunctionishStub {
    CPPName getCPPName();

    CPPRootName getNamespace();

    SymbolKind getSymbolKind();

    @Nullable
    CPPName getContainingStructName();

    boolean isInsideClass();

    @Override
    default boolean isFunction() {
        return true;
    }
}
