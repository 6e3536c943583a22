/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptClassDeclaration elements.
 * Only constants are held: a fixed version for getVersion, a single instance created at class load
 * for getInstance, and getKey returns the class declaration constant from JavaScriptStubIndexKeys
 * that names the index for lookups.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript class declaration index
 */
public class JavaScriptClassDeclarationIndex extends StringStubIndexExtension<JavaScriptClassDeclaration> {
    /**
     * Raising this value makes the platform rebuild stored data for this index, needed after
     * changing what is indexed.
     */
    private static final int INDEX_VERSION = 1;
    /**
     * Built eagerly once at class load, so every getInstance call returns the same object.
     */
    private static final JavaScriptClassDeclarationIndex INSTANCE = new JavaScriptClassDeclarationIndex();

    /**
     * get instance
     *
     * @return JavaScriptClassDeclarationIndex
     */
    public static JavaScriptClassDeclarationIndex getInstance() {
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
     * @return StubIndexKey<String, JavaScriptClassDeclaration>
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptClassDeclaration> getKey() {
        // The key is the index's identity, so it must match the key used when class declarations
        // are indexed.
        return JavaScriptStubIndexKeys.CLASS_DECLARATION;
    }
}
