// Stand-in for the Gradle plug-in's default builder of the system settings controls: no settings page is shown
// here, so dropping a control keeps the builder as it is.
package org.jetbrains.plugins.gradle.service.settings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.settings.GradleSettings;

public class IdeaGradleSystemSettingsControlBuilder implements GradleSystemSettingsControlBuilder {
  private final GradleSettings myInitialSettings;

  public IdeaGradleSystemSettingsControlBuilder(@NotNull GradleSettings initialSettings) {
    myInitialSettings = initialSettings;
  }

  public IdeaGradleSystemSettingsControlBuilder dropStoreExternallyCheckBox() {
    return this;
  }
}
