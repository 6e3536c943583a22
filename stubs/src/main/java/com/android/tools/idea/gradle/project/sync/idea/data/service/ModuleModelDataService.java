// Stand-in for the Android plug-in's handler of the module models a Gradle sync built: it hands the subclass the
// models by module name.
package com.android.tools.idea.gradle.project.sync.idea.data.service;

import com.android.tools.idea.gradle.project.model.ModuleModel;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.externalSystem.service.project.manage.AbstractProjectDataService;
import com.intellij.openapi.project.Project;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ModuleModelDataService<T extends ModuleModel> extends AbstractProjectDataService<T, Void> {
  @Override
  public void importData(@NotNull Collection<? extends DataNode<T>> toImport, @Nullable ProjectData projectData,
                         @NotNull Project project, @NotNull IdeModifiableModelsProvider modelsProvider) {
    Map<String, T> modelsByModuleName = new HashMap<>();
    for (DataNode<T> node : toImport) {
      modelsByModuleName.put(node.getData().getModuleName(), node.getData());
    }
    importData(new ArrayList<>(toImport), project, modelsProvider, modelsByModuleName);
  }

  protected abstract void importData(@NotNull Collection<DataNode<T>> toImport, @NotNull Project project,
                                     @NotNull IdeModifiableModelsProvider modelsProvider,
                                     @NotNull Map<String, T> modelsByModuleName);
}
