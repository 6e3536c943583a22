/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptEnumMember elements. Its
 * state is two constants, a fixed version and one instance built at class load, and getKey returns
 * the enum member constant from JavaScriptStubIndexKeys through which callers query the index.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript enum member index
 */
public class JavaScriptEnumMemberIndex extends StringStubIndexExtension<JavaScriptEnumMember> {
    /**
     * Declared before the version field, but the constructor reads no fields, so this order
     * changes nothing.
     */
    private static final JavaScriptEnumMemberIndex INSTANCE = new JavaScriptEnumMemberIndex();
    /**
     * Changing this number makes the platform rebuild the stored entries for this index.
     */
    private static final int INDEX_VERSION = 1;

    /**
     * get instance
     *
     * @return JavaScriptEnumMemberIndex
     */
    public static JavaScriptEnumMemberIndex getInstance() {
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
     * @return StubIndexKey<String, JavaScriptEnumMember>
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptEnumMember> getKey() {
        // The index is reached only by this key, so it must match the key used when enum members
        // are indexed.
        return JavaScriptStubIndexKeys.ENUM_MEMBER;
    }
}
