/*
 * Declares the string-keyed stub index of CPPEnumSpecifier elements under the ENUM_TYPE key;
 * callers query it through the inherited get methods of the shared instance.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Stores index for CPPEnumSpecifier
 * The index maps from name of enum type to CPPEnumSpecifier
 */
public class CPPEnumTypeIndex extends StringStubIndexExtension<CPPEnumSpecifier> {
    /**
     * Reported by getVersion; changing it makes the platform rebuild the stored data for this
     * index.
     */
    private static final int INDEX_VERSION = 1;
    private static final CPPEnumTypeIndex INSTANCE = new CPPEnumTypeIndex();

    public static CPPEnumTypeIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, CPPEnumSpecifier> getKey() {
        return CPPStubIndexKeys.ENUM_TYPE;
    }
}
