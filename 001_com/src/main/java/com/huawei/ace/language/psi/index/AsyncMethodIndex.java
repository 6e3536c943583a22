/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptAsyncMethod elements. It
 * holds only constants: getInstance returns one shared instance built at class load, getVersion
 * gives a fixed number, and getKey returns the async method constant from JavaScriptStubIndexKeys
 * that identifies the index to lookups.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * async method index
 */
public class AsyncMethodIndex extends StringStubIndexExtension<JavaScriptAsyncMethod> {
    /**
     * index version
     */
    private static final int INDEX_VERSION = 1;

    /**
     * instance
     */
    private static final AsyncMethodIndex INSTANCE = new AsyncMethodIndex();

    /**
     * get instance
     *
     * @return AsyncMethodIndex
     */
    public static AsyncMethodIndex getInstance() {
        return INSTANCE;
    }

    /**
     * get version
     *
     * @return index version
     */
    @Override
    public int getVersion() {
        // A new value here makes the platform rebuild this index's stored entries; leaving it
        // unchanged after changing indexed content keeps old data.
        return INDEX_VERSION;
    }

    /**
     * get key
     *
     * @return StubIndexKey
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptAsyncMethod> getKey() {
        // This key is how lookups find this index, so it must match the key used when async
        // methods are indexed.
        return JavaScriptStubIndexKeys.ASYNC_METHOD;
    }
}
