package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub of an enumerator: its name.
 */
public interface CPPEnumeratorStub extends StubElement<CPPEnumerator> {
    CPPName getCPPName();
}
