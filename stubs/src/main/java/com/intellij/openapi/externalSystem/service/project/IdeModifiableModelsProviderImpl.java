// Stand-in for the host's editable models of a project that an import changes: one editable root model and one
// editable facet model per module, made when first asked and committed together at the end of the import. The
// project's library table holds the libraries an import makes, by name, for the project's life: a library keeps
// its name and its class roots (added at once by its editable model) and answers their urls and files.
package com.intellij.openapi.externalSystem.service.project;

import com.intellij.facet.FacetManager;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IdeModifiableModelsProviderImpl implements IdeModifiableModelsProvider {
  private static final Key<Map<String, Library>> LIBRARIES = Key.create("project.libraries");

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
    return libraries().get(name);
  }

  @NotNull
  @Override
  public Library createLibrary(@NotNull String name) {
    List<String> classes = new ArrayList<>();
    // The library's editable model is a proxy: addRoot records class roots at once rather than
    // when the model is committed as in the host, other root types are dropped, isChanged is
    // always false and unlisted methods return null.
    Library.ModifiableModel model = (Library.ModifiableModel) Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] {Library.ModifiableModel.class}, (proxy, method, args) -> switch (method.getName()) {
        case "getName" -> name;
        case "getUrls" -> args[0] == OrderRootType.CLASSES ? classes.toArray(String[]::new) : new String[0];
        case "addRoot" -> {
          if (args[1] == OrderRootType.CLASSES) {
            classes.add(args[0] instanceof VirtualFile ? ((VirtualFile) args[0]).getUrl() : (String) args[0]);
          }
          yield null;
        }
        case "getFiles" -> args[0] != OrderRootType.CLASSES ? VirtualFile.EMPTY_ARRAY : classes.stream()
          .map(url -> VirtualFileManager.getInstance().findFileByUrl(url)).filter(Objects::nonNull)
          .toArray(VirtualFile[]::new);
        case "isChanged" -> false;
        default -> null;
      });
    Library library = (Library) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Library.class},
      (proxy, method, args) -> switch (method.getName()) {
        case "getName", "getPresentableName" -> name;
        case "getUrls" -> model.getUrls((OrderRootType) args[0]);
        case "getFiles" -> model.getFiles((OrderRootType) args[0]);
        case "getModifiableModel" -> model;
        case "toString" -> "Library: " + name;
        case "hashCode" -> System.identityHashCode(proxy);
        case "equals" -> proxy == args[0];
        default -> method.getReturnType() == boolean.class ? false : null;
      });
    // The library enters the project's table at once, not when the import commits as in the host;
    // removeLibrary likewise takes effect immediately.
    libraries().put(name, library);
    return library;
  }

  @Override
  public void removeLibrary(@NotNull Library library) {
    libraries().remove(library.getName(), library);
  }

  private Map<String, Library> libraries() {
    Map<String, Library> libraries = myProject.getUserData(LIBRARIES);
    if (libraries == null) {
      myProject.putUserData(LIBRARIES, libraries = new ConcurrentHashMap<>());
    }
    return libraries;
  }

  @NotNull
  @Override
  public Library.ModifiableModel getModifiableLibraryModel(@NotNull Library library) {
    return library.getModifiableModel();
  }

  /** Applies the changed models to the modules. */
  public void commit() {
    // Only root and facet models are committed here, since library changes have already taken
    // effect in this stub.
    myRootModels.values().forEach(ModifiableRootModel::commit);
    myFacetModels.values().forEach(ModifiableFacetModel::commit);
  }
}
