/*
 * Stub view of a namespace definition: its own name plus the enclosing namespace, which together
 * form its index key.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.psi.stubs.StubElement;

public interface CPPNamespaceDefinitionStub extends StubElement<CPPNamespaceDefinition> {
    CPPName getCPPName();

    CPPRootName getNamespace();
}
