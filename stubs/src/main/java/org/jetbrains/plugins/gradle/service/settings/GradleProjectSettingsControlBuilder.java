// Stand-in for the Gradle plug-in's builder of the linked project's part of its settings page: it puts its controls
// on the page, resets them from the project's settings it was made with, and applies them to a project's settings.
package org.jetbrains.plugins.gradle.service.settings;

import javax.swing.JPanel;

import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;

public interface GradleProjectSettingsControlBuilder {
  void fillUi(JPanel canvas);

  void reset();

  boolean isModified();

  void apply(GradleProjectSettings settings);
}
