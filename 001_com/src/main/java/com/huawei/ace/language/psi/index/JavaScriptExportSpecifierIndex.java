/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptExportSpecifier elements.
 * It keeps only constants: getVersion returns a fixed number, getInstance returns one instance
 * built at class load, and getKey returns the export specifier constant from
 * JavaScriptStubIndexKeys, which names the index for lookups.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptExportSpecifier;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript export specifier index
 */
public class JavaScriptExportSpecifierIndex extends StringStubIndexExtension<JavaScriptExportSpecifier> {
    /**
     * A changed value here makes the platform rebuild this index's stored data.
     */
    private static final int INDEX_VERSION = 1;
    /**
     * Built eagerly once, so getInstance always yields this same object.
     */
    private static final JavaScriptExportSpecifierIndex INSTANCE = new JavaScriptExportSpecifierIndex();

    /**
     * get instance
     *
     * @return JavaScriptExportSpecifierIndex
     */
    public static JavaScriptExportSpecifierIndex getInstance() {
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
     * @return StubIndexKey<String, JavaScriptExportSpecifier>
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptExportSpecifier> getKey() {
        // Lookups reach this index only by this key, so it must match the key used when export
        // specifiers are indexed.
        return JavaScriptStubIndexKeys.EXPORT_SPECIFIER;
    }
}
