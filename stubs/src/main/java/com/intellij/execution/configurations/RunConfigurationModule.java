// Stand-in for the host's RunConfigurationModule: the module a run configuration runs, by name, in its project.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

public class RunConfigurationModule {
    private final Project project;

    private String moduleName;

    public RunConfigurationModule(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    public Module getModule() {
        return moduleName == null ? null : ModuleManager.getInstance(project).findModuleByName(moduleName);
    }

    public void setModule(Module module) {
        moduleName = module == null ? null : module.getName();
    }

    public String getModuleName() {
        return moduleName;
    }
}
