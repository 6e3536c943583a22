// Stand-in for the Android plug-in's coordinates of an artifact dependency (Gradle DSL model API): group:name:version.
package com.android.tools.idea.gradle.dsl.api.dependencies;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ArtifactDependencySpec {
  private final String myName;
  private final String myGroup;
  private final String myVersion;

  private ArtifactDependencySpec(String name, String group, String version) {
    myName = name;
    myGroup = group;
    myVersion = version;
  }

  @NotNull
  public static ArtifactDependencySpec create(@NotNull String name, @Nullable String group, @Nullable String version) {
    return new ArtifactDependencySpec(name, group, version);
  }

  /** Reads `group:name:version` (group and version may be missing), or null when there is no name. */
  @Nullable
  public static ArtifactDependencySpec create(@NotNull String notation) {
    // A fourth part, such as a classifier in g:n:v:c, is dropped here, and an @ extension stays in
    // the version, unlike the plug-in's spec, which keeps both.
    String[] parts = notation.trim().split(":");
    if (parts.length == 1) {
      return parts[0].isEmpty() ? null : create(parts[0], null, null);
    }
    return parts[1].isEmpty() ? null : create(parts[1], parts[0], parts.length > 2 ? parts[2] : null);
  }

  public String getName() {
    return myName;
  }

  public String getGroup() {
    return myGroup;
  }

  public String getVersion() {
    return myVersion;
  }

  @NotNull
  public String compactNotation() {
    StringBuilder notation = new StringBuilder();
    if (myGroup != null) {
      notation.append(myGroup).append(':');
    }
    notation.append(myName);
    if (myVersion != null) {
      notation.append(':').append(myVersion);
    }
    return notation.toString();
  }
}
