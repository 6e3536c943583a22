// Stand-in for the host's AbstractJavaTestConfigurationProducer: a producer of Java test configurations, which takes
// the module of the place it is made from.
package com.intellij.execution.testframework;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;

public abstract class AbstractJavaTestConfigurationProducer<T extends ModuleBasedConfiguration<?, ?>>
    extends RunConfigurationProducer<T> {
    protected AbstractJavaTestConfigurationProducer() {
        super(false);
    }

    /** The package an element is or whose directory it is, else null. */
    public static PsiPackage checkPackage(PsiElement element) {
        if (element instanceof PsiPackage) {
            return (PsiPackage) element;
        }
        return element instanceof PsiDirectory
            ? JavaDirectoryService.getInstance().getPackage((PsiDirectory) element) : null;
    }

    /** Gives the configuration the module of the place, when it has one. */
    protected boolean setupConfigurationModule(ConfigurationContext context, T configuration) {
        Module module = context.getModule();
        if (module == null) {
            return false;
        }
        configuration.setModule(module);
        return true;
    }
}
