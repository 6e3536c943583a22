/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptAsyncGeneratorDeclaration
 * elements. Nothing in the class changes after loading: getInstance returns one shared instance,
 * getVersion returns a fixed number, and getKey hands back the async generator declaration
 * constant from JavaScriptStubIndexKeys, which is what callers pass to read the index.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * async generator declaration index
 */
public class AsyncGeneratorDeclarationIndex extends StringStubIndexExtension<JavaScriptAsyncGeneratorDeclaration> {
    /**
     * index version
     */
    private static final int INDEX_VERSION = 1;

    /**
     * instance
     */
    private static final AsyncGeneratorDeclarationIndex INSTANCE = new AsyncGeneratorDeclarationIndex();

    /**
     * get instance
     *
     * @return AsyncGeneratorDeclarationIndex
     */
    public static AsyncGeneratorDeclarationIndex getInstance() {
        return INSTANCE;
    }

    /**
     * get version
     *
     * @return index version
     */
    @Override
    public int getVersion() {
        // A change to this value makes the platform discard previously stored entries for this
        // index and build them again from source.
        return INDEX_VERSION;
    }

    /**
     * get key
     *
     * @return StubIndexKey
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptAsyncGeneratorDeclaration> getKey() {
        // This constant is the only link between callers and this index; returning a different key
        // would split its entries away from existing lookups.
        return JavaScriptStubIndexKeys.ASYNC_GENERATOR_DECLARATION;
    }
}
