/*
 * Immutable-reference stub for a struct, union or class specifier. It keeps the type's name, a
 * namespace value, the names of base types, three kind flags, and whether a body is present. The
 * constructor attaches it under the parent with the STRUCT_SPECIFIER element type, and each getter
 * returns the stored value directly.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.stub.CPPStructSpecifierElementType;
import com.huawei.ideacpp.psi.stub.CPPStructSpecifierStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

import java.util.List;

public class CPPStructSpecifierStubImpl extends StubBase<CPPStructSpecifier> implements CPPStructSpecifierStub {
    private final CPPName name;
    private final CPPRootName namespace;
    /**
     * Holds the caller's list reference, not a copy. getBaseTypeNames returns the same list, so
     * changes through either reference are seen by both.
     */
    private final List<CPPName> baseTypeNames;
    /**
     * Three independent flags. This class does not ensure exactly one of isStruct, isUnion and
     * isClass is true.
     */
    private final boolean isStruct;
    private final boolean isUnion;
    private final boolean isClass;
    /**
     * Lets a definition with a body be told apart from a declaration without one that names the
     * same type.
     */
    private final boolean hasBody;

    /**
     * The parent is a raw StubElement, so it takes any stub as parent without generic checks.
     */
    public CPPStructSpecifierStubImpl(StubElement parent, CPPName name, CPPRootName namespace,
                                      List<CPPName> baseTypeNames,
                                      boolean isStruct, boolean isUnion, boolean isClass, boolean hasBody) {
        // The cast fails at construction unless STRUCT_SPECIFIER is a
        // CPPStructSpecifierElementType.
        super(parent, (CPPStructSpecifierElementType) CPPElementTypes.STRUCT_SPECIFIER);
        this.name = name;
        this.namespace = namespace;
        this.baseTypeNames = baseTypeNames;
        this.isStruct = isStruct;
        this.isUnion = isUnion;
        this.isClass = isClass;
        this.hasBody = hasBody;
    }

    @Override
    public CPPRootName getNamespace() {
        return namespace;
    }

    @Override
    public List<CPPName> getBaseTypeNames() {
        return baseTypeNames;
    }

    @Override
    public boolean isStruct() {
        return isStruct;
    }

    @Override
    public boolean isUnion() {
        return isUnion;
    }

    @Override
    public boolean isClass() {
        return isClass;
    }

    @Override
    public boolean hasBody() {
        return hasBody;
    }

    @Override
    public CPPName getCPPName() {
        return name;
    }
}
