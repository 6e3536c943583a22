// Stand-in for the Android plug-in's maker of the output-model action of a build of modules (by their Gradle paths).
package com.android.tools.idea.gradle.run;

import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.intellij.openapi.module.Module;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class OutputBuildActionUtil {
  private OutputBuildActionUtil() {
  }

  @NotNull
  public static OutputBuildAction create(@NotNull Collection<Module> modules) {
    List<String> gradlePaths = new ArrayList<>();
    for (Module module : modules) {
      GradleFacet facet = GradleFacet.getInstance(module);
      if (facet != null && facet.getConfiguration().GRADLE_PROJECT_PATH != null) {
        gradlePaths.add(facet.getConfiguration().GRADLE_PROJECT_PATH);
      }
    }
    return new OutputBuildAction(gradlePaths);
  }
}
