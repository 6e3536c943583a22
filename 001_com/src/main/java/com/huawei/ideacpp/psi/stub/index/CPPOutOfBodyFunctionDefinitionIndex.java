package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * This stores index for function definition that is out of the body of the class, for example
 * int A::foo() { ... }
 * <p>
 * The index maps from the name of the class or namespace (excluding the name of function) to the CPPFunctionDefinition
 */
public class CPPOutOfBodyFunctionDefinitionIndex extends StringStubIndexExtension<CPPFunctionDefinition> {
    /**
     * Raise this when what gets stored under this key changes, so the platform drops the persisted
     * index and rebuilds it.
     */
    private static final int INDEX_VERSION = 1;
    private static final CPPOutOfBodyFunctionDefinitionIndex INSTANCE = new CPPOutOfBodyFunctionDefinitionIndex();

    public static CPPOutOfBodyFunctionDefinitionIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, CPPFunctionDefinition> getKey() {
        // The key is the qualifier, not the function. For int A::foo(), looking up "A" returns
        // this definition.
        return CPPStubIndexKeys.OUT_OF_BODY_FUNCTION_DEFINITION;
    }

}
