// Stand-in for the Gradle plug-in's provider of the extra models an import asks a Gradle build for (each Gradle
// project's model of a type), run inside the build.
package org.jetbrains.plugins.gradle.model;

import java.io.Serializable;
import org.gradle.tooling.BuildController;
import org.gradle.tooling.model.Model;
import org.jetbrains.annotations.NotNull;

public interface ProjectImportModelProvider extends Serializable {
  void populateProjectModels(@NotNull BuildController controller, @NotNull Model projectModel,
                             @NotNull ProjectModelConsumer modelConsumer);

  interface ProjectModelConsumer {
    void consume(@NotNull Object object, @NotNull Class<?> clazz);
  }
}
