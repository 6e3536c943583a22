package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Stores index for CPPStructDeclarator
 * The index maps from the name of a CPPStructDeclarator to the CPPStructDeclarator, only member variables are indexed
 */
public class CPPMemberVariableIndex extends StringStubIndexExtension<CPPStructDeclarator> {
    /**
     * Raise this when what gets stored under this key changes, so the platform drops the persisted
     * index and rebuilds it.
     */
    private static final int INDEX_VERSION = 1;
    private static final CPPMemberVariableIndex INSTANCE = new CPPMemberVariableIndex();

    /**
     * One shared instance. Only member variables are stored under this key, not methods.
     */
    public static CPPMemberVariableIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, CPPStructDeclarator> getKey() {
        return CPPStubIndexKeys.MEMBER_VARIABLE;
    }
}
