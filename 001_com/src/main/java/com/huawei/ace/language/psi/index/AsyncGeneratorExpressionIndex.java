/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptAsyncGeneratorExpression
 * elements. Its members read only constants: getInstance returns the single instance created at
 * class load, getVersion reports a fixed number, and getKey names the async generator expression
 * constant in JavaScriptStubIndexKeys through which the index is queried.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * async generator expression index
 */
public class AsyncGeneratorExpressionIndex extends StringStubIndexExtension<JavaScriptAsyncGeneratorExpression> {
    /**
     * index version
     */
    private static final int INDEX_VERSION = 1;

    /**
     * instance
     */
    private static final AsyncGeneratorExpressionIndex INSTANCE = new AsyncGeneratorExpressionIndex();

    /**
     * get instance
     *
     * @return AsyncGeneratorExpressionIndex
     */
    public static AsyncGeneratorExpressionIndex getInstance() {
        return INSTANCE;
    }

    /**
     * get version
     *
     * @return index version
     */
    @Override
    public int getVersion() {
        // When this number differs from the one the platform saved, the stored data for this index
        // is rebuilt, so bump it after any change to indexed content.
        return INDEX_VERSION;
    }

    /**
     * get key
     *
     * @return StubIndexKey
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptAsyncGeneratorExpression> getKey() {
        // Callers reach this index only through this key, so it must stay the same constant the
        // indexing side uses.
        return JavaScriptStubIndexKeys.ASYNC_GENERATOR_EXPRESSION;
    }
}
