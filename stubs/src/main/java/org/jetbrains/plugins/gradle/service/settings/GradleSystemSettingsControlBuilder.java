// Stand-in for the Gradle plug-in's builder of the system part of its settings page.
package org.jetbrains.plugins.gradle.service.settings;

public interface GradleSystemSettingsControlBuilder {
}
