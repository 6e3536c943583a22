/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptFieldDefinition elements.
 * Its state is constant: a fixed version for getVersion, one instance built at class load for
 * getInstance, and getKey returns the FILED_DEFINITION constant from JavaScriptStubIndexKeys that
 * callers pass to query it.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript filed definition index
 */
public class JavaScriptFieldDefinitionIndex extends StringStubIndexExtension<JavaScriptFieldDefinition> {
    /**
     * Changing this number makes the platform discard and rebuild stored entries for this index.
     */
    private static final int INDEX_VERSION = 1;
    /**
     * Built once at class load; getInstance returns this same object each call.
     */
    private static final JavaScriptFieldDefinitionIndex INSTANCE = new JavaScriptFieldDefinitionIndex();

    /**
     * get instance
     *
     * @return JavaScriptFieldDefinitionIndex
     */
    public static JavaScriptFieldDefinitionIndex getInstance() {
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
     * @return StubIndexKey<String, JavaScriptFieldDefinition>
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptFieldDefinition> getKey() {
        // The index is found only through this key, so it must match the key used when field
        // definitions are indexed.
        return JavaScriptStubIndexKeys.FILED_DEFINITION;
    }
}
