// Stand-in for the Android plug-in's model of a module that a Gradle sync built: its module's name.
package com.android.tools.idea.gradle.project.model;

import org.jetbrains.annotations.NotNull;

public interface ModuleModel {
  @NotNull
  String getModuleName();
}
