/*
 * Declares what a struct, union or class specifier stub holds: its name, namespace, base type
 * names, kind flags and body presence, which the specifier element type fills and reads.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.psi.stubs.StubElement;

import java.util.List;

public interface CPPStructSpecifierStub extends StubElement<CPPStructSpecifier> {
    CPPName getCPPName();

    CPPRootName getNamespace();

    List<CPPName> getBaseTypeNames();

    boolean isStruct();

    boolean isUnion();

    boolean isClass();

    /**
     * @return true if class has a body, i.e. definition
     */
    boolean hasBody();
}
