// Stand-in for the Android plug-in's model of the configurations block of a Gradle build file (Gradle DSL model API).
package com.android.tools.idea.gradle.dsl.api.configurations;

import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface ConfigurationsModel extends GradleDslModel {
  @NotNull
  List<String> configurationNames();
}
