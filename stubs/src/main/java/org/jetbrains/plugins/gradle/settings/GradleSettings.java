// Stand-in for the Gradle plug-in's settings of a project: the Gradle projects linked to it. The project's service of
// this type stands where one is registered (a plug-in may replace it); otherwise each project gets one.
package org.jetbrains.plugins.gradle.settings;

import com.intellij.openapi.externalSystem.settings.AbstractExternalSystemSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

public class GradleSettings extends AbstractExternalSystemSettings<GradleProjectSettings> {
  private static final Key<GradleSettings> KEY = Key.create("gradle.settings");

  private boolean myStoreProjectFilesExternally;

  public GradleSettings(@NotNull Project project) {
  }

  @NotNull
  public static synchronized GradleSettings getInstance(@NotNull Project project) {
    GradleSettings settings = project.getService(GradleSettings.class);
    if (settings == null) {
      settings = project.getUserData(KEY);
    }
    if (settings == null) {
      settings = new GradleSettings(project);
      project.putUserData(KEY, settings);
    }
    return settings;
  }

  public boolean getStoreProjectFilesExternally() {
    return myStoreProjectFilesExternally;
  }

  public void setStoreProjectFilesExternally(boolean storeProjectFilesExternally) {
    myStoreProjectFilesExternally = storeProjectFilesExternally;
  }
}
