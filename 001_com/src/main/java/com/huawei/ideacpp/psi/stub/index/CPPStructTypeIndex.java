/*
 * Declares the string-keyed stub index of CPPStructSpecifier elements under the STRUCT_TYPE key;
 * callers query it through the inherited get methods of the shared instance.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Stores index for CPPStructSpecifier
 * The index maps the name of a class to the CPPStructSpecifier
 */
public class CPPStructTypeIndex extends StringStubIndexExtension<CPPStructSpecifier> {
    /**
     * Reported by getVersion; changing it makes the platform rebuild the stored data for this
     * index.
     */
    private static final int INDEX_VERSION = 1;
    private static final CPPStructTypeIndex INSTANCE = new CPPStructTypeIndex();

    public static CPPStructTypeIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, CPPStructSpecifier> getKey() {
        return CPPStubIndexKeys.STRUCT_TYPE;
    }
}
