// Stand-in for the Gradle plug-in's builder of the system part of its settings page: it puts its controls on the
// page, resets them from the settings it was made with, and applies them to the project's settings.
package org.jetbrains.plugins.gradle.service.settings;

import javax.swing.JPanel;

import org.jetbrains.plugins.gradle.settings.GradleSettings;

public interface GradleSystemSettingsControlBuilder {
  void fillUi(JPanel canvas);

  void reset();

  boolean isModified();

  void apply(GradleSettings settings);
}
