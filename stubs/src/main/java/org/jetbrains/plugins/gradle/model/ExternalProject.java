// Stand-in for the Gradle plug-in's model of a Gradle project that an import read: its build folder.
package org.jetbrains.plugins.gradle.model;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public interface ExternalProject {
  @NotNull
  File getBuildDir();
}
