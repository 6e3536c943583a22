// Stand-in for the Gradle plug-in's project-opening helpers: which files are Gradle projects, and the settings a
// newly linked project gets.
package org.jetbrains.plugins.gradle.service.project.open;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.nio.file.Path;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;
import org.jetbrains.plugins.gradle.settings.GradleSettings;
import org.jetbrains.plugins.gradle.util.GradleConstants;

public final class GradleProjectImportUtil {
  private GradleProjectImportUtil() {
  }

  /**
   * Only the two file names from GradleConstants count here, so Kotlin script names such as
   * build.gradle.kts are not recognized.
   */
  public static boolean canOpenGradleProject(@NotNull VirtualFile file) {
    if (file.isDirectory()) {
      return file.findChild(GradleConstants.DEFAULT_SCRIPT_NAME) != null
          || file.findChild(GradleConstants.SETTINGS_FILE_NAME) != null;
    }
    return file.getName().equals(GradleConstants.DEFAULT_SCRIPT_NAME)
        || file.getName().equals(GradleConstants.SETTINGS_FILE_NAME);
  }

  public static void setupGradleSettings(@NotNull GradleSettings settings) {
    settings.setStoreProjectFilesExternally(true);
  }

  /**
   * The project is ignored here, and only the external project path is set.
   */
  public static void setupGradleProjectSettings(@NotNull GradleProjectSettings settings, @NotNull Project project,
                                                @NotNull Path projectDirectory) {
    settings.setExternalProjectPath(projectDirectory.toAbsolutePath().normalize().toString());
  }
}
