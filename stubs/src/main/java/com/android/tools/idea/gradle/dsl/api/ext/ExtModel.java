// Stand-in for the Android plug-in's model of the ext block of a Gradle build file (Gradle DSL model API).
package com.android.tools.idea.gradle.dsl.api.ext;

import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;
import org.jetbrains.annotations.NotNull;

public interface ExtModel extends GradleDslModel {
  @NotNull
  GradlePropertyModel findProperty(@NotNull String name);
}
