package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Stores index for definition of namespaces
 * The index maps from namespace simple name to definition of namespace
 */
public class CPPNamespaceDefinitionIndex extends StringStubIndexExtension<CPPNamespaceDefinition> {
    /**
     * Raise this when what gets stored under this key changes, so the platform drops the persisted
     * index and rebuilds it.
     */
    private static final int INDEX_VERSION = 1;
    private static final CPPNamespaceDefinitionIndex INSTANCE = new CPPNamespaceDefinitionIndex();

    /**
     * One shared instance. Keys are namespace simple names, so one name can return several
     * definitions.
     */
    public static CPPNamespaceDefinitionIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, CPPNamespaceDefinition> getKey() {
        return CPPStubIndexKeys.NAMESPACE_DEF;
    }
}
