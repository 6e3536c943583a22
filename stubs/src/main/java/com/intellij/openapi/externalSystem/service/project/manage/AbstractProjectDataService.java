// Stand-in for the host's handler of one kind of data of an imported project's tree (found by its key), run when
// the import's data is applied to the project.
package com.intellij.openapi.externalSystem.service.project.manage;

import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.Key;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.project.Project;
import java.util.Collection;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractProjectDataService<E, I> {
  @NotNull
  public abstract Key<E> getTargetDataKey();

  public void importData(@NotNull Collection<? extends DataNode<E>> toImport, @Nullable ProjectData projectData,
                         @NotNull Project project, @NotNull IdeModifiableModelsProvider modelsProvider) {
  }
}
