// Stand-in for the host's ConfigurationModuleSelector: the module chosen in a run configuration page's modules combo
// box, and the classes looked up in it.
package com.intellij.execution.ui;

import com.intellij.application.options.ModulesComboBox;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;

public class ConfigurationModuleSelector {
    private final Project project;
    private final ModulesComboBox modulesList;

    public ConfigurationModuleSelector(Project project, ModulesComboBox modulesList) {
        this.project = project;
        this.modulesList = modulesList;
    }

    public Module getModule() {
        return modulesList.getSelectedModule();
    }

    public String getModuleName() {
        Module module = getModule();
        return module == null ? "" : module.getName();
    }

    /** The class of that qualified name in the chosen module and its dependencies (none without a module). */
    public PsiClass findClass(String className) {
        Module module = getModule();
        return module == null ? null
            : JavaPsiFacade.getInstance(project).findClass(className, module.getModuleWithDependenciesScope());
    }
}
