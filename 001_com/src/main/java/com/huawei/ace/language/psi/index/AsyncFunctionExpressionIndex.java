/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptAsyncFunctionExpression
 * elements. The class keeps no changing state: getInstance returns one instance built when the
 * class loads, getVersion returns a fixed number, and getKey returns the shared constant from
 * JavaScriptStubIndexKeys that lookups use to reach this index.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * async function expression index
 */
public class AsyncFunctionExpressionIndex extends StringStubIndexExtension<JavaScriptAsyncFunctionExpression> {
    /**
     * index version
     */
    private static final int INDEX_VERSION = 1;

    /**
     * instance
     */
    private static final AsyncFunctionExpressionIndex INSTANCE = new AsyncFunctionExpressionIndex();

    /**
     * get instance
     *
     * @return AsyncFunctionExpressionIndex
     */
    public static AsyncFunctionExpressionIndex getInstance() {
        return INSTANCE;
    }

    /**
     * get version
     *
     * @return index version
     */
    @Override
    public int getVersion() {
        // The platform compares this with the version it stored and rebuilds this index's data
        // when they differ, so bump it after changing what is indexed.
        return INDEX_VERSION;
    }

    /**
     * get key
     *
     * @return StubIndexKey
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptAsyncFunctionExpression> getKey() {
        // Lookups through the stub index machinery find this index only by this key, so it has to
        // match the key used elsewhere for async function expressions.
        return JavaScriptStubIndexKeys.ASYNC_FUNCTION_EXPRESSION;
    }
}
