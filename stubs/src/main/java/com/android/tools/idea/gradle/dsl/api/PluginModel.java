// Stand-in for the Android plug-in's model of a plug-in applied by a Gradle build file (Gradle DSL model API).
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import org.jetbrains.annotations.NotNull;

public interface PluginModel {
  @NotNull
  ResolvedPropertyModel name();

  void remove();
}
