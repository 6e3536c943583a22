// Stand-in for the Gradle plug-in's project resolver, the import step of a Gradle sync: it resolves the project's
// build into the data tree that the data services then apply to the project. Where the IDE runs the build through
// Gradle's tooling API, this asks the build stand-in (local.gradle.LocalBuildController: the projects settings.gradle
// includes, the models of the build's plug-ins). As the IDE does, it chains the resolver extensions registered on
// org.jetbrains.plugins.gradle.projectResolve (ending in the plug-in's own resolver, which adds nothing here: the
// sync stand-in has made the modules and their content roots), gives them the import's context, asks each one's
// model provider for the models of every project, and lets each populate every module's extra models.
package org.jetbrains.plugins.gradle.service.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.ProjectKeys;
import com.intellij.openapi.externalSystem.model.project.ModuleData;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import local.gradle.LocalBuildController;
import org.gradle.tooling.model.idea.IdeaModule;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.gradle.model.ProjectImportModelProvider;

public final class GradleProjectResolver {
  public static final ExtensionPointName<AbstractProjectResolverExtension> EP_NAME =
      ExtensionPointName.create("org.jetbrains.plugins.gradle.projectResolve");

  private GradleProjectResolver() {
  }

  /**
   * The data tree of the build in ROOTDIR whose projects are PROJECTS (Gradle path to folder, the root project ":"
   * first), each module node named as its IDE module.
   */
  @NotNull
  @SuppressWarnings("unchecked")
  public static DataNode<ProjectData> resolveProjectInfo(@NotNull Project project, @NotNull File rootDir,
                                                         @NotNull Map<String, File> projects) {
    LocalBuildController build = new LocalBuildController(project, rootDir, projects);
    Context context = new Context(rootDir.getPath());
    List<AbstractProjectResolverExtension> chain = new ArrayList<>();
    if (ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(EP_NAME.getName())) {
      chain.addAll(EP_NAME.getExtensionList());
    }
    chain.add(new AbstractProjectResolverExtension() {
      @Override
      public void populateModuleExtraModels(@NotNull IdeaModule gradleModule, @NotNull DataNode<ModuleData> module) {
      }

      @Override
      public void populateModuleContentRoots(@NotNull IdeaModule gradleModule, @NotNull DataNode<ModuleData> module) {
      }

      @Override
      public void populateModuleDependencies(@NotNull IdeaModule gradleModule, @NotNull DataNode<ModuleData> module,
                                             @NotNull DataNode<ProjectData> ideProject) {
      }
    });
    for (int i = 0; i < chain.size(); i++) {
      chain.get(i).setProjectResolverContext(context);
      if (i + 1 < chain.size()) {
        chain.get(i).setNext(chain.get(i + 1));
      }
    }
    for (AbstractProjectResolverExtension extension : chain) {
      ProjectImportModelProvider provider = extension.getModelProvider();
      if (provider == null) {
        continue;
      }
      for (String gradlePath : projects.keySet()) {
        Map<Class<?>, Object> models = context.myModels.computeIfAbsent(gradlePath, path -> new HashMap<>());
        provider.populateProjectModels(build.controller(), build.project(gradlePath),
          (model, type) -> models.put(type, model));
      }
    }
    DataNode<ProjectData> projectNode =
        new DataNode<>((com.intellij.openapi.externalSystem.model.Key<ProjectData>) (Object) ProjectKeys.PROJECT,
          new ProjectData(project.getName(), rootDir.getPath()), null);
    for (Map.Entry<String, File> entry : projects.entrySet()) {
      String gradlePath = entry.getKey();
      String name = ":".equals(gradlePath) ? project.getName() : gradlePath.substring(gradlePath.lastIndexOf(':') + 1);
      DataNode<ModuleData> moduleNode = (DataNode<ModuleData>) (Object) projectNode.createChild(ProjectKeys.MODULE,
        new ModuleData(name, entry.getValue().getPath()));
      IdeaModule ideaModule = build.ideaModule(gradlePath);
      context.myModules.put(ideaModule, gradlePath);
      chain.get(0).populateModuleExtraModels(ideaModule, moduleNode);
    }
    return projectNode;
  }

  /** The import's context: the build's path, the models its projects gave, data kept for the import. */
  private static final class Context implements ProjectResolverContext {
    private final String myProjectPath;
    private final Map<String, Map<Class<?>, Object>> myModels = new LinkedHashMap<>();
    private final Map<IdeaModule, String> myModules = new HashMap<>();
    private final Map<Key<?>, Object> myUserData = new HashMap<>();

    Context(String projectPath) {
      myProjectPath = projectPath;
    }

    @NotNull
    @Override
    public String getProjectPath() {
      return myProjectPath;
    }

    @Nullable
    @Override
    public <T> T getExtraProject(@Nullable IdeaModule module, @NotNull Class<T> modelClass) {
      Map<Class<?>, Object> models = module == null ? null : myModels.get(myModules.get(module));
      return models == null ? null : modelClass.cast(models.get(modelClass));
    }

    @Override
    public boolean hasModulesWithModel(@NotNull Class<?> modelClass) {
      return myModels.values().stream().anyMatch(models -> models.get(modelClass) != null);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getUserData(@NotNull Key<T> key) {
      return (T) myUserData.get(key);
    }

    @NotNull
    @Override
    @SuppressWarnings("unchecked")
    public <T> T putUserDataIfAbsent(@NotNull Key<T> key, @NotNull T value) {
      return (T) myUserData.computeIfAbsent(key, k -> value);
    }
  }
}
