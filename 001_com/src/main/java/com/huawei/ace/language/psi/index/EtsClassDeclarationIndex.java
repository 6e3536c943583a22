/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptEtsClassDeclaration
 * elements. The class keeps only two constants: the fixed version returned by getVersion and a
 * single instance returned by getInstance, while getKey ties the index to its constant in
 * JavaScriptStubIndexKeys.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * EtsClassDeclarationIndex
 */
public class EtsClassDeclarationIndex extends StringStubIndexExtension<JavaScriptEtsClassDeclaration> {
    /**
     * Changing this number makes the platform discard and rebuild the stored entries for this
     * index.
     */
    private static final int INDEX_VERSION = 1;
    /**
     * Created once when the class loads; getInstance always hands back this same object.
     */
    private static final EtsClassDeclarationIndex INSTANCE = new EtsClassDeclarationIndex();

    /**
     * get instance
     *
     * @return EtsClassDeclarationIndex
     */
    public static EtsClassDeclarationIndex getInstance() {
        return INSTANCE;
    }

    /**
     * get index version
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
     * @return StubIndexKey<String, JavaScriptEtsClassDeclaration>
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptEtsClassDeclaration> getKey() {
        // Lookups reach this index only through this key constant, so it must not be shared with
        // another index.
        return JavaScriptStubIndexKeys.ETS_CLASS_DECLARATION;
    }
}
