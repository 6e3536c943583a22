package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub of a named enum: its name and namespace.
 */
public interface CPPEnumSpecifierStub extends StubElement<CPPEnumSpecifier> {
    CPPName getCPPName();

    CPPRootName getNamespace();
}
