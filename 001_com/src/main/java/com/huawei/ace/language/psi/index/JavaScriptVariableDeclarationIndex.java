/*
 * Registers the stub index of variable declarations under the VARIABLE_DECLARATION key, and
 * exposes one shared instance through getInstance.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScriptVariableDeclarationIndex
 */
public class JavaScriptVariableDeclarationIndex extends StringStubIndexExtension<JavaScriptVariableDeclaration> {
    /**
     * Raise this whenever the data stored under the key changes, because the platform rebuilds the
     * index when the version differs from the stored one.
     */
    private static final int INDEX_VERSION = 1;
    private static final JavaScriptVariableDeclarationIndex INSTANCE = new JavaScriptVariableDeclarationIndex();

    public static JavaScriptVariableDeclarationIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptVariableDeclaration> getKey() {
        return JavaScriptStubIndexKeys.VARIABLE_DECLARATION;
    }
}
