// Stand-in for the host's ConfigurationContext: the place (PSI element, project, module) a run configuration is
// made from.
package com.intellij.execution.actions;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

/**
 * Wraps one PSI element; the location, project and module come from it and are null when it is
 * null.
 */
public class ConfigurationContext {
    private final PsiElement element;

    public ConfigurationContext(PsiElement element) {
        this.element = element;
    }

    public PsiElement getPsiLocation() {
        return element;
    }

    public Location<PsiElement> getLocation() {
        return element == null ? null : new PsiLocation<>(element);
    }

    public Project getProject() {
        return element == null ? null : element.getProject();
    }

    public Module getModule() {
        return element == null ? null : ModuleUtilCore.findModuleForPsiElement(element);
    }
}
