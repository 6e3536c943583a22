// Stand-in for the Gradle plug-in's base of the extensions of a Gradle project import (its point
// org.jetbrains.plugins.gradle.projectResolve): each is given the import's context and hands every step on to the
// next one of the chain unless it does the step itself.
package org.jetbrains.plugins.gradle.service.project;

import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ModuleData;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.gradle.tooling.model.idea.IdeaModule;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.gradle.model.ProjectImportModelProvider;

public abstract class AbstractProjectResolverExtension {
  @NotNull protected ProjectResolverContext resolverCtx;
  @NotNull protected AbstractProjectResolverExtension nextResolver;

  public void setProjectResolverContext(@NotNull ProjectResolverContext projectResolverContext) {
    resolverCtx = projectResolverContext;
  }

  public void setNext(@NotNull AbstractProjectResolverExtension next) {
    nextResolver = next;
  }

  public void populateModuleExtraModels(@NotNull IdeaModule gradleModule, @NotNull DataNode<ModuleData> ideModule) {
    nextResolver.populateModuleExtraModels(gradleModule, ideModule);
  }

  public void populateModuleContentRoots(@NotNull IdeaModule gradleModule, @NotNull DataNode<ModuleData> ideModule) {
    nextResolver.populateModuleContentRoots(gradleModule, ideModule);
  }

  public void populateModuleDependencies(@NotNull IdeaModule gradleModule, @NotNull DataNode<ModuleData> ideModule,
                                         @NotNull DataNode<ProjectData> ideProject) {
    nextResolver.populateModuleDependencies(gradleModule, ideModule, ideProject);
  }

  @NotNull
  public Set<Class<?>> getExtraProjectModelClasses() {
    return Collections.emptySet();
  }

  @NotNull
  public Set<Class<?>> getToolingExtensionsClasses() {
    return Collections.emptySet();
  }

  public void enhanceRemoteProcessing(@NotNull SimpleJavaParameters parameters) {
  }

  @Nullable
  public ProjectImportModelProvider getModelProvider() {
    return null;
  }

  @NotNull
  public List<String> getExtraCommandLineArgs() {
    return Collections.emptyList();
  }
}
