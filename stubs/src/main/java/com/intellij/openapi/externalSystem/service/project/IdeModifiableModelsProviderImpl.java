// Stand-in for the host's editable models of a project that an import changes: one editable root model and one
// editable facet model per module, made when first asked and committed together at the end of the import. The
// project's library table is not stood in for (no imported library reaches it here): none is found by name, and
// one cannot be made.
package com.intellij.openapi.externalSystem.service.project;

import com.intellij.facet.FacetManager;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.libraries.Library;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IdeModifiableModelsProviderImpl implements IdeModifiableModelsProvider {
  private final Project myProject;
  private final Map<Module, ModifiableRootModel> myRootModels = new LinkedHashMap<>();
  private final Map<Module, ModifiableFacetModel> myFacetModels = new LinkedHashMap<>();

  public IdeModifiableModelsProviderImpl(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  @Override
  public Module[] getModules() {
    return ModuleManager.getInstance(myProject).getModules();
  }

  @Nullable
  @Override
  public Module findIdeModule(@NotNull String ideModuleName) {
    return ModuleManager.getInstance(myProject).findModuleByName(ideModuleName);
  }

  @NotNull
  @Override
  public ModifiableRootModel getModifiableRootModel(@NotNull Module module) {
    return myRootModels.computeIfAbsent(module, each -> ModuleRootManager.getInstance(each).getModifiableModel());
  }

  @NotNull
  @Override
  public ModifiableFacetModel getModifiableFacetModel(@NotNull Module module) {
    return myFacetModels.computeIfAbsent(module, each -> FacetManager.getInstance(each).createModifiableModel());
  }

  @Nullable
  @Override
  public Library getLibraryByName(@NotNull String name) {
    return null;
  }

  @NotNull
  @Override
  public Library createLibrary(@NotNull String name) {
    throw new UnsupportedOperationException("no project library table in the host stand-in: " + name);
  }

  @Override
  public void removeLibrary(@NotNull Library library) {
  }

  @NotNull
  @Override
  public Library.ModifiableModel getModifiableLibraryModel(@NotNull Library library) {
    return library.getModifiableModel();
  }

  /** Applies the changed models to the modules. */
  public void commit() {
    myRootModels.values().forEach(ModifiableRootModel::commit);
    myFacetModels.values().forEach(ModifiableFacetModel::commit);
  }
}
