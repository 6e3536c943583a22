/*
 * Defines a string-keyed IntelliJ stub index whose values are JavaScriptFunctionDeclaration
 * elements. It holds only constants: getVersion reports a fixed number, getInstance returns one
 * instance built at class load, and getKey returns the function declaration constant from
 * JavaScriptStubIndexKeys, the handle through which lookups reach this index.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript function declaration index
 */
public class JavaScriptFunctionDeclarationIndex extends StringStubIndexExtension<JavaScriptFunctionDeclaration> {
    /**
     * Raising this value makes the platform rebuild stored data for this index, needed after
     * changing what is indexed.
     */
    private static final int INDEX_VERSION = 1;
    /**
     * Built eagerly once when the class loads; getInstance returns this same object every time.
     */
    private static final JavaScriptFunctionDeclarationIndex INSTANCE = new JavaScriptFunctionDeclarationIndex();

    /**
     * get instance
     *
     * @return JavaScriptFunctionDeclarationIndex
     */
    public static JavaScriptFunctionDeclarationIndex getInstance() {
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
     * @return StubIndexKey<String, JavaScriptFunctionDeclaration>
     */
    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptFunctionDeclaration> getKey() {
        // Lookups find this index only through this key, so it must stay the function declaration
        // constant.
        return JavaScriptStubIndexKeys.FUNCTION_DECLARATION;
    }
}
