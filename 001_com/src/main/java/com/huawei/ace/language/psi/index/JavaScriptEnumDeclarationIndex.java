/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptEnumDeclaration elements.
 * Only constants are kept: getVersion returns a fixed number, getInstance returns one instance
 * built at class load, and getKey returns the enum declaration constant from
 * JavaScriptStubIndexKeys that identifies the index to lookups.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript enum declaration index
 */
public class JavaScriptEnumDeclarationIndex extends StringStubIndexExtension<JavaScriptEnumDeclaration> {
    /**
     * A new value makes the platform discard and rebuild this index's stored entries.
     */
    private static final int INDEX_VERSION = 1;
    /**
     * Built once at class load and returned unchanged by getInstance.
     */
    private static final JavaScriptEnumDeclarationIndex INSTANCE = new JavaScriptEnumDeclarationIndex();

    /**
     * get instance
     *
     * @return JavaScriptEnumDeclarationIndex
     */
    public static JavaScriptEnumDeclarationIndex getInstance() {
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
     * get StubIndexKey
     *
     * @return StubIndexKey<String, JavaScriptEnumDeclaration>
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptEnumDeclaration> getKey() {
        // Lookups find this index only through this key, so it must stay the enum declaration
        // constant.
        return JavaScriptStubIndexKeys.ENUM_DECLARATION;
    }
}
