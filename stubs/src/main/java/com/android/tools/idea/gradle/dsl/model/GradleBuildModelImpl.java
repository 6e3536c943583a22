// Stand-in for the Android plug-in's model of build.gradle (Gradle DSL model): the steps run before a build file is
// parsed. Properties of parent modules and gradle.properties are not read here (no variables are resolved), so both
// leave the file as it is.
package com.android.tools.idea.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.parser.BuildModelContext;
import com.android.tools.idea.gradle.dsl.parser.files.GradleDslFile;
import org.jetbrains.annotations.NotNull;

public final class GradleBuildModelImpl {
  private GradleBuildModelImpl() {
  }

  public static void populateWithParentModuleSubProjectsProperties(@NotNull GradleDslFile buildDslFile,
                                                                   @NotNull BuildModelContext context) {
  }

  public static void populateSiblingDslFileWithGradlePropertiesFile(@NotNull GradleDslFile buildDslFile,
                                                                    @NotNull BuildModelContext context) {
  }
}
