// Stand-in for the Gradle plug-in's default builder of a linked project's settings controls: no settings page is
// shown here, so dropping a control keeps the builder as it is.
package org.jetbrains.plugins.gradle.service.settings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;

public class IdeaGradleProjectSettingsControlBuilder implements GradleProjectSettingsControlBuilder {
  private final GradleProjectSettings myInitialSettings;

  public IdeaGradleProjectSettingsControlBuilder(@NotNull GradleProjectSettings initialSettings) {
    myInitialSettings = initialSettings;
  }

  private IdeaGradleProjectSettingsControlBuilder drop(@NotNull String control) {
    return this;
  }

  public IdeaGradleProjectSettingsControlBuilder dropResolveExternalAnnotationsCheckBox() {
    return drop("resolveExternalAnnotations");
  }

  public IdeaGradleProjectSettingsControlBuilder dropDelegateBuildCombobox() {
    return drop("delegateBuild");
  }

  public IdeaGradleProjectSettingsControlBuilder dropTestRunnerCombobox() {
    return drop("testRunner");
  }

  public IdeaGradleProjectSettingsControlBuilder dropCustomizableWrapperButton() {
    return drop("customizableWrapper");
  }

  public IdeaGradleProjectSettingsControlBuilder dropUseBundledDistributionButton() {
    return drop("useBundledDistribution");
  }

  public IdeaGradleProjectSettingsControlBuilder dropResolveModulePerSourceSetCheckBox() {
    return drop("resolveModulePerSourceSet");
  }

  public IdeaGradleProjectSettingsControlBuilder dropGradleJdkComponents() {
    return drop("gradleJdk");
  }
}
