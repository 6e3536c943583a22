// Stand-in for the host's external-system properties of a module: the path of the external (build-system) project
// a module is linked to, kept in the module's options.
package com.intellij.openapi.externalSystem;

import com.intellij.openapi.module.Module;

public final class ExternalSystemModulePropertyManager {
    private static final String LINKED_PROJECT_PATH = "external.linked.project.path";

    private final Module module;

    private ExternalSystemModulePropertyManager(Module module) {
        this.module = module;
    }

    public static ExternalSystemModulePropertyManager getInstance(Module module) {
        return new ExternalSystemModulePropertyManager(module);
    }

    public String getLinkedProjectPath() {
        return module.getOptionValue(LINKED_PROJECT_PATH);
    }
}
