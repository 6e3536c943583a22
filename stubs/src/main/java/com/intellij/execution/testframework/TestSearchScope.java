// Stand-in for the host's TestSearchScope: where a test run looks for its tests (the whole project, a module, or a
// module with its dependencies), as a source scope of the configuration's modules.
package com.intellij.execution.testframework;

import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.openapi.module.ModuleManager;

public interface TestSearchScope {
    TestSearchScope WHOLE_PROJECT = new Named("WHOLE_PROJECT",
        configuration -> SourceScope.modules(ModuleManager.getInstance(configuration.getProject()).getModules()));

    TestSearchScope SINGLE_MODULE = new Named("SINGLE_MODULE",
        configuration -> SourceScope.modules(configuration.getModules()));

    TestSearchScope MODULE_WITH_DEPENDENCIES = new Named("MODULE_WITH_DEPENDENCIES",
        configuration -> SourceScope.modulesWithDependencies(configuration.getModules()));

    SourceScope getSourceScope(ModuleBasedConfiguration<?, ?> configuration);

    /** A scope of the three above, shown and stored by its name. */
    final class Named implements TestSearchScope {
        private final String name;

        private final TestSearchScope scope;

        private Named(String name, TestSearchScope scope) {
            this.name = name;
            this.scope = scope;
        }

        @Override
        public SourceScope getSourceScope(ModuleBasedConfiguration<?, ?> configuration) {
            return scope.getSourceScope(configuration);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
