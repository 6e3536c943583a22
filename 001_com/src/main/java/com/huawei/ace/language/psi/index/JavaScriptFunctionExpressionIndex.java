/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptFunctionExpression
 * elements. Only constants are kept: getVersion returns a fixed number, getInstance returns one
 * instance created at class load, and getKey returns the function expression constant from
 * JavaScriptStubIndexKeys, which callers use to query this index.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript function expression index
 */
public class JavaScriptFunctionExpressionIndex extends StringStubIndexExtension<JavaScriptFunctionExpression> {
    /**
     * A change to this number makes the platform discard and rebuild this index's stored entries.
     */
    private static final int INDEX_VERSION = 1;
    /**
     * Built once at class load; getInstance hands back this same object on each call.
     */
    private static final JavaScriptFunctionExpressionIndex INSTANCE = new JavaScriptFunctionExpressionIndex();

    /**
     * get instance
     *
     * @return JavaScriptFunctionExpressionIndex
     */
    public static JavaScriptFunctionExpressionIndex getInstance() {
        return INSTANCE;
    }

    /**
     * get version
     *
     * @return index version
     */
    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    /**
     * get stubIndexKey
     *
     * @return StubIndexKey<String, JavaScriptFunctionExpression>
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptFunctionExpression> getKey() {
        // This key is the index's identity, so it must match the key used when function
        // expressions are indexed.
        return JavaScriptStubIndexKeys.FUNCTION_EXPRESSION;
    }
}
