// Stand-in for the Android plug-in's model of the repositories block of a Gradle build file (Gradle DSL model API).
package com.android.tools.idea.gradle.dsl.api.repositories;

import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface RepositoriesModel extends GradleDslModel {
  /** The repositories as written, such as mavenCentral() or maven { url '...' }. */
  @NotNull
  List<String> repositoryNames();
}
