// Stand-in for the host's editable models of a project's modules, roots, facets and libraries, which an import
// changes and commits at its end (handed to the import's data services and setup steps).
package com.intellij.openapi.externalSystem.service.project;

import com.intellij.facet.ModifiableFacetModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.libraries.Library;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IdeModifiableModelsProvider {
  @NotNull
  Module[] getModules();

  @Nullable
  Module findIdeModule(@NotNull String ideModuleName);

  @NotNull
  ModifiableRootModel getModifiableRootModel(@NotNull Module module);

  @NotNull
  ModifiableFacetModel getModifiableFacetModel(@NotNull Module module);

  @Nullable
  Library getLibraryByName(@NotNull String name);

  @NotNull
  Library createLibrary(@NotNull String name);

  void removeLibrary(@NotNull Library library);

  @NotNull
  Library.ModifiableModel getModifiableLibraryModel(@NotNull Library library);
}
