package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Stores index for typedef.
 * The index maps from name of new type declared by typedef to CPPInitDeclarator.
 */
public class CPPTypedefIndex extends StringStubIndexExtension<CPPInitDeclarator> {
    /**
     * Raise this when what gets stored under this key changes, so the platform drops the persisted
     * index and rebuilds it.
     */
    private static final int INDEX_VERSION = 1;
    private static final CPPTypedefIndex INSTANCE = new CPPTypedefIndex();

    public static CPPTypedefIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, CPPInitDeclarator> getKey() {
        // Typedefs are keyed by the new type name, and they share the CPPInitDeclarator value type
        // with global variables.
        return CPPStubIndexKeys.TYPEDEF;
    }
}
