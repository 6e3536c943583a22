// Stand-in for the host's importer of external-system models into the project: it keeps the last model imported for
// each project and hands the nodes of each kind (key) of its tree, by the keys' processing order, to the data services
// registered for that key (com.intellij.externalProjectDataService) with the project's editable models, which are
// committed at the end (no modules are made from the tree here: the Gradle sync stand-in makes them).
package com.intellij.openapi.externalSystem.service.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.service.project.manage.AbstractProjectDataService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectDataManager {
  private static final ProjectDataManager INSTANCE = new ProjectDataManager();
  private static final ExtensionPointName<AbstractProjectDataService<?, ?>> DATA_SERVICES =
      ExtensionPointName.create("com.intellij.externalProjectDataService");
  private static final Key<DataNode<?>> IMPORTED = Key.create("external.system.imported.data");

  @NotNull
  public static ProjectDataManager getInstance() {
    return INSTANCE;
  }

  public void importData(@NotNull DataNode<?> node, @NotNull Project project, boolean synchronous) {
    project.putUserData(IMPORTED, node);
    if (!ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(DATA_SERVICES.getName())) {
      return;
    }
    Map<com.intellij.openapi.externalSystem.model.Key<?>, List<DataNode<?>>> byKey = new TreeMap<>(Comparator.comparingInt(
        com.intellij.openapi.externalSystem.model.Key<?>::getProcessingWeight).thenComparing(
        com.intellij.openapi.externalSystem.model.Key::getDataType));
    collect(node, byKey);
    ProjectData projectData = node.getData() instanceof ProjectData ? (ProjectData) node.getData() : null;
    IdeModifiableModelsProviderImpl models = new IdeModifiableModelsProviderImpl(project);
    for (Map.Entry<com.intellij.openapi.externalSystem.model.Key<?>, List<DataNode<?>>> entry : byKey.entrySet()) {
      for (AbstractProjectDataService<?, ?> service : DATA_SERVICES.getExtensionList()) {
        if (service.getTargetDataKey().equals(entry.getKey())) {
          importData(service, entry.getValue(), projectData, project, models);
        }
      }
    }
    models.commit();
  }

  @SuppressWarnings("unchecked")
  private static <E> void importData(AbstractProjectDataService<E, ?> service, List<DataNode<?>> nodes,
                                     ProjectData projectData, Project project, IdeModifiableModelsProvider models) {
    List<DataNode<E>> typed = new ArrayList<>();
    nodes.forEach(each -> typed.add((DataNode<E>) each));
    service.importData(typed, projectData, project, models);
  }

  private static void collect(DataNode<?> node, Map<com.intellij.openapi.externalSystem.model.Key<?>,
                              List<DataNode<?>>> byKey) {
    if (node.getKey() != null) {
      byKey.computeIfAbsent(node.getKey(), key -> new ArrayList<>()).add(node);
    }
    node.getChildren().forEach(child -> collect(child, byKey));
  }

  @Nullable
  public DataNode<?> getImportedData(@NotNull Project project) {
    return project.getUserData(IMPORTED);
  }
}
