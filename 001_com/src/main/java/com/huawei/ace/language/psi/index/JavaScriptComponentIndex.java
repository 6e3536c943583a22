/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptComponentStatement
 * elements. It holds only constants: a fixed version for getVersion, one instance built at class
 * load for getInstance, and the component statement key from JavaScriptStubIndexKeys, which getKey
 * returns so lookups can find it.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript component statement index
 */
public class JavaScriptComponentIndex extends StringStubIndexExtension<JavaScriptComponentStatement> {
    /**
     * Changing this makes the platform rebuild stored data for this index on its next version
     * check.
     */
    private static final int INDEX_VERSION = 1;
    /**
     * Built eagerly once; getInstance returns this same object every time.
     */
    private static final JavaScriptComponentIndex INSTANCE = new JavaScriptComponentIndex();

    /**
     * get instance
     *
     * @return JavaScriptComponentIndex
     */
    public static JavaScriptComponentIndex getInstance() {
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
     * @return StubIndexKey<String, JavaScriptComponentStatement>
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptComponentStatement> getKey() {
        // This key links callers to the index, so it must match the key used when component
        // statements are indexed.
        return JavaScriptStubIndexKeys.COMPONENT_STATEMENT;
    }
}
