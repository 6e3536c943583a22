// Stand-in for the Gradle plug-in's choice of who runs tests.
package org.jetbrains.plugins.gradle.settings;

public enum TestRunner {
  PLATFORM, GRADLE, CHOOSE_PER_TEST
}
