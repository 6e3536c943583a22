// Stand-in for the host's ModulesScope: the scope of a module with its libraries, as the module gives it.
package com.intellij.openapi.module.impl.scopes;

import com.intellij.openapi.module.Module;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;

public final class ModulesScope {
    private ModulesScope() {
    }

    public static @NotNull GlobalSearchScope moduleWithLibrariesScope(@NotNull Module module) {
        return module.getModuleWithLibrariesScope();
    }
}
