package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.query.Functionish;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Stores index for function and method declaration
 * The index maps from name of function and method to function declaration or method declaration
 */
public class CPPFunctionDeclarationIndex extends StringStubIndexExtension<Functionish> {
    /**
     * Raise this when what gets stored under this key changes, so the platform drops the persisted
     * index and rebuilds it.
     */
    private static final int INDEX_VERSION = 1;
    private static final CPPFunctionDeclarationIndex INSTANCE = new CPPFunctionDeclarationIndex();

    public static CPPFunctionDeclarationIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, Functionish> getKey() {
        // Values are Functionish, so this one key covers both free function and method
        // declarations.
        return CPPStubIndexKeys.FUNCTION_DECL;
    }
}
