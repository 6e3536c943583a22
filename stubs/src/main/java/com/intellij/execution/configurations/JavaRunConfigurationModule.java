// Stand-in for the host's module of a Java run configuration (the module whose class path the run uses).
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionBundle;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import org.jetbrains.annotations.NotNull;

public class JavaRunConfigurationModule extends RunConfigurationModule {
  public JavaRunConfigurationModule(@NotNull Project project, boolean classesInLibraries) {
    super(project);
  }

  /** The class of that name in the module and its dependencies; an error when there is no module, name or class. */
  public PsiClass checkModuleAndClassName(String className, String expectedClassMessage)
      throws RuntimeConfigurationException {
    Module module = getModule();
    if (module == null) {
      throw new RuntimeConfigurationError(ExecutionBundle.message("module.not.specified.error.text"));
    }
    if (StringUtil.isEmpty(className)) {
      throw new RuntimeConfigurationError(expectedClassMessage);
    }
    PsiClass psiClass = JavaPsiFacade.getInstance(getProject())
        .findClass(className.replace('$', '.'), module.getModuleWithDependenciesScope());
    if (psiClass == null) {
      throw new RuntimeConfigurationError(ExecutionBundle.message("class.does.not.exists.error.message", className));
    }
    return psiClass;
  }
}
