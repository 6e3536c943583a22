// Stand-in for the Gradle plug-in's choice of the Gradle distribution a linked project uses.
package org.jetbrains.plugins.gradle.settings;

public enum DistributionType {
  BUNDLED, DEFAULT_WRAPPED, WRAPPED, LOCAL
}
