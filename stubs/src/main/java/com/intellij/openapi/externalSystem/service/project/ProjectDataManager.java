// Stand-in for the host's importer of external-system models into the project: it keeps the last model imported for
// each project (no modules are made from it here).
package com.intellij.openapi.externalSystem.service.project;

import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectDataManager {
  private static final ProjectDataManager INSTANCE = new ProjectDataManager();
  private static final Key<DataNode<?>> IMPORTED = Key.create("external.system.imported.data");

  @NotNull
  public static ProjectDataManager getInstance() {
    return INSTANCE;
  }

  public void importData(@NotNull DataNode<?> node, @NotNull Project project, boolean synchronous) {
    project.putUserData(IMPORTED, node);
  }

  @Nullable
  public DataNode<?> getImportedData(@NotNull Project project) {
    return project.getUserData(IMPORTED);
  }
}
