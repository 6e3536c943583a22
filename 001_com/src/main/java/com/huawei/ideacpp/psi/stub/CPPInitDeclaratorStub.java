/*
 * Stub view of an init declarator: its name, enclosing namespace and typedef flag, with function
 * details coming through FunctionishStub.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.psi.stubs.StubElement;

public interface CPPInitDeclaratorStub extends StubElement<CPPInitDeclarator>, FunctionishStub {
    CPPName getCPPName();

    CPPRootName getNamespace();

    boolean isTypedef();
}
