// Stand-in for the Android plug-in's finder of a project's modules by their Gradle path (":lib"), read from each
// module's Gradle facet.
package com.android.tools.idea.gradle.project.sync.setup.module;

import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.intellij.openapi.module.Module;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleFinder {
  @NotNull private final Module[] myModules;

  public ModuleFinder(@NotNull Module[] modules) {
    myModules = modules;
  }

  @Nullable
  public Module findModuleByGradlePath(@NotNull String gradlePath) {
    for (Module module : myModules) {
      GradleFacet facet = GradleFacet.getInstance(module);
      if (facet != null && gradlePath.equals(facet.getConfiguration().GRADLE_PROJECT_PATH)) {
        return module;
      }
    }
    return null;
  }
}
