package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Stores the index for the base of a class
 * The index maps from the name of a base of a class to the CPPStructSpecifier
 */
public class CPPStructTypeBaseIndex extends StringStubIndexExtension<CPPStructSpecifier> {
    /**
     * Raise this when what gets stored under this key changes, so the platform drops the persisted
     * index and rebuilds it.
     */
    private static final int INDEX_VERSION = 1;
    private static final CPPStructTypeBaseIndex INSTANCE = new CPPStructTypeBaseIndex();

    public static CPPStructTypeBaseIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, CPPStructSpecifier> getKey() {
        // The key is a base class name, so a lookup finds the classes that derive from it.
        return CPPStubIndexKeys.STRUCT_TYPE_BASE;
    }
}
