// Stand-in for the Gradle plug-in's provider of its settings page's controls, chosen by the IDE's platform prefix.
package org.jetbrains.plugins.gradle.service.settings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;
import org.jetbrains.plugins.gradle.settings.GradleSettings;

public abstract class GradleSettingsControlProvider {
  public abstract String getPlatformPrefix();

  public abstract GradleSystemSettingsControlBuilder getSystemSettingsControlBuilder(
      @NotNull GradleSettings settings);

  public abstract GradleProjectSettingsControlBuilder getProjectSettingsControlBuilder(
      @NotNull GradleProjectSettings settings);
}
