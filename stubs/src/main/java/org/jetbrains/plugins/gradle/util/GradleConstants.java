// Stand-in for the Gradle plug-in's constants: the system id and the build file names.
package org.jetbrains.plugins.gradle.util;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;

public final class GradleConstants {
  public static final ProjectSystemId SYSTEM_ID = new ProjectSystemId("GRADLE");
  public static final String DEFAULT_SCRIPT_NAME = "build.gradle";
  public static final String SETTINGS_FILE_NAME = "settings.gradle";

  private GradleConstants() {
  }
}
