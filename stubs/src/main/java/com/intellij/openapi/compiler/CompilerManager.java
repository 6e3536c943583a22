// Stand-in for the host's compiler manager: the compile scope of modules, which holds the modules and, when asked,
// the modules they depend on (as the module roots name them).
package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public class CompilerManager {
  private static final CompilerManager INSTANCE = new CompilerManager();

  public static CompilerManager getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  @NotNull
  public CompileScope createModulesCompileScope(@NotNull Module[] modules, boolean includeDependentModules,
      boolean includeRuntimeDependencies) {
    Set<Module> affected = new LinkedHashSet<>();
    for (Module module : modules) {
      affected.add(module);
      if (includeDependentModules) {
        Collections.addAll(affected, ModuleRootManager.getInstance(module).getDependencies(includeRuntimeDependencies));
      }
    }
    Module[] result = affected.toArray(Module.EMPTY_ARRAY);
    return () -> result;
  }
}
