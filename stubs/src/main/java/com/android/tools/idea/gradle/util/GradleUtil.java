// Stand-in for the Android plug-in's Gradle helpers: the build.gradle and settings.gradle of a folder or module.
package com.android.tools.idea.gradle.util;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.File;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.gradle.util.GradleConstants;

public final class GradleUtil {
  public static final ProjectSystemId GRADLE_SYSTEM_ID = GradleConstants.SYSTEM_ID;

  private GradleUtil() {
  }

  @Nullable
  public static VirtualFile getGradleBuildFile(@NotNull File dir) {
    return find(new File(dir, "build.gradle"));
  }

  /** The build.gradle of the module's first content root that has one. */
  @Nullable
  public static VirtualFile getGradleBuildFile(@NotNull Module module) {
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      VirtualFile file = root.findChild("build.gradle");
      if (file != null) {
        return file;
      }
    }
    return null;
  }

  /** The module of a Gradle project path such as ":lib" (a module is named by its path's last part). */
  @Nullable
  public static Module findModuleByGradlePath(@NotNull Project project, @NotNull String gradlePath) {
    return ModuleManager.getInstance(project).findModuleByName(gradlePath.substring(gradlePath.lastIndexOf(':') + 1));
  }

  @Nullable
  public static VirtualFile getGradleSettingsFile(@NotNull File dir) {
    return find(new File(dir, "settings.gradle"));
  }

  @Nullable
  private static VirtualFile find(@NotNull File file) {
    return file.isFile() ? LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file) : null;
  }
}
