// Stand-in for the host's SourceScope: the sources a test run searches, as a search scope over modules.
package com.intellij.execution.testframework;

import com.intellij.openapi.module.Module;
import com.intellij.psi.search.GlobalSearchScope;

/**
 * Unlike the host's SourceScope, this stub gives no project, libraries scope or modules to
 * compile, only the search scope.
 */
public abstract class SourceScope {
    public abstract GlobalSearchScope getGlobalSearchScope();

    public static SourceScope modules(Module... modules) {
        return of(modules, false);
    }

    public static SourceScope modulesWithDependencies(Module... modules) {
        return of(modules, true);
    }

    private static SourceScope of(Module[] modules, boolean withDependencies) {
        return new SourceScope() {
            @Override
            public GlobalSearchScope getGlobalSearchScope() {
                GlobalSearchScope scope = GlobalSearchScope.EMPTY_SCOPE;
                for (Module module : modules) {
                    scope = scope.union(withDependencies ? module.getModuleWithDependenciesScope()
                        : module.getModuleScope());
                }
                return scope;
            }
        };
    }
}
