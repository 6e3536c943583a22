// Stand-in for the Gradle plug-in's builder of the linked project's part of its settings page.
package org.jetbrains.plugins.gradle.service.settings;

public interface GradleProjectSettingsControlBuilder {
}
