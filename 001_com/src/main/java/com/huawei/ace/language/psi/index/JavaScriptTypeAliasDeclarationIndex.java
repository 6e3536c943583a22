/*
 * Registers the stub index of type alias declarations under the TYPE_ALIAS_DECLARATION key, and
 * exposes one shared instance through getInstance.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScriptTypeAliasDeclarationIndex
 */
public class JavaScriptTypeAliasDeclarationIndex extends StringStubIndexExtension<JavaScriptTypeAliasDeclaration> {
    /**
     * The platform rebuilds this index when the returned version changes, so raise it whenever
     * what is stored under the key changes.
     */
    private static final int INDEX_VERSION = 1;
    private static final JavaScriptTypeAliasDeclarationIndex INSTANCE = new JavaScriptTypeAliasDeclarationIndex();

    public static JavaScriptTypeAliasDeclarationIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptTypeAliasDeclaration> getKey() {
        return JavaScriptStubIndexKeys.TYPE_ALIAS_DECLARATION;
    }
}
