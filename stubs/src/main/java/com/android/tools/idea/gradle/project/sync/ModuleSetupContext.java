// Stand-in for the Android plug-in's context of setting up one module after a Gradle sync: the module, the editable
// models of the import, and the finder of modules by Gradle path.
package com.android.tools.idea.gradle.project.sync;

import com.android.tools.idea.gradle.project.sync.setup.module.ModuleFinder;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import org.jetbrains.annotations.NotNull;

public class ModuleSetupContext {
  @NotNull private final Module myModule;
  @NotNull private final IdeModifiableModelsProvider myIdeModelsProvider;
  @NotNull private final ModuleFinder myModuleFinder;

  ModuleSetupContext(@NotNull Module module, @NotNull IdeModifiableModelsProvider ideModelsProvider) {
    myModule = module;
    myIdeModelsProvider = ideModelsProvider;
    myModuleFinder = new ModuleFinder(ideModelsProvider.getModules());
  }

  @NotNull
  public Module getModule() {
    return myModule;
  }

  @NotNull
  public ModifiableRootModel getModifiableRootModel() {
    return myIdeModelsProvider.getModifiableRootModel(myModule);
  }

  @NotNull
  public IdeModifiableModelsProvider getIdeModelsProvider() {
    return myIdeModelsProvider;
  }

  @NotNull
  public ModuleFinder getModuleFinder() {
    return myModuleFinder;
  }

  /** Makes the context of a module. */
  public static class Factory {
    @NotNull
    public ModuleSetupContext create(@NotNull Module module, @NotNull IdeModifiableModelsProvider ideModelsProvider) {
      return new ModuleSetupContext(module, ideModelsProvider);
    }
  }
}
