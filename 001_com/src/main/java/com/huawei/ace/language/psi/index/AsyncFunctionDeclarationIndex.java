/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptAsyncFunctionDeclaration
 * elements. The class keeps no state that changes: one eagerly built instance is handed out by
 * getInstance, getVersion reports a fixed number, and getKey links the index to its constant in
 * JavaScriptStubIndexKeys so lookups by that key reach it.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * async function declaration index.
 */
public class AsyncFunctionDeclarationIndex extends StringStubIndexExtension<JavaScriptAsyncFunctionDeclaration> {
    /**
     * index version
     */
    private static final int INDEX_VERSION = 1;

    /**
     * instance
     */
    private static final AsyncFunctionDeclarationIndex INSTANCE = new AsyncFunctionDeclarationIndex();

    /**
     * get instance
     *
     * @return AsyncFunctionDeclarationIndex
     */
    public static AsyncFunctionDeclarationIndex getInstance() {
        return INSTANCE;
    }

    /**
     * get version
     *
     * @return index version
     */
    @Override
    public int getVersion() {
        // Raising this number makes the platform throw away and rebuild the stored entries of this
        // index, which is needed whenever what gets stored under it changes.
        return INDEX_VERSION;
    }

    /**
     * get key
     *
     * @return StubIndexKey
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptAsyncFunctionDeclaration> getKey() {
        // The key returned here is the index's identity, so it must stay the async function
        // declaration constant and not be shared with another index class.
        return JavaScriptStubIndexKeys.ASYNC_FUNCTION_DECLARATION;
    }
}
