/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptComponentFunction
 * elements. It keeps only constants: a fixed version for getVersion, one instance created at class
 * load, and the component function key from JavaScriptStubIndexKeys returned by getKey, which
 * lookups use to find the index.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * ets component function index
 */
public class EtsComponentFunctionIndex extends StringStubIndexExtension<JavaScriptComponentFunction> {
    /**
     * Bumping this makes the platform rebuild this index's stored data the next time it checks
     * versions.
     */
    private static final int INDEX_VERSION = 1;
    /**
     * Built once at class load and returned unchanged by getInstance on every call.
     */
    private static final EtsComponentFunctionIndex INSTANCE = new EtsComponentFunctionIndex();

    /**
     * get instance
     *
     * @return EtsComponentFunctionIndex
     */
    private static EtsComponentFunctionIndex getInstance() {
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
     * @return StubIndexKey<String, JavaScriptComponentFunction>
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptComponentFunction> getKey() {
        // This key identifies the index to the platform and to callers, so it must match the key
        // used when component functions are indexed.
        return JavaScriptStubIndexKeys.COMPONENT_FUNCTION;
    }
}
