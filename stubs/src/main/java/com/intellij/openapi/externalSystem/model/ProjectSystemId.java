// Stand-in for the host's id of an external build system (such as Gradle).
package com.intellij.openapi.externalSystem.model;

import org.jetbrains.annotations.NotNull;

public final class ProjectSystemId {
  @NotNull private final String myId;

  public ProjectSystemId(@NotNull String id) {
    myId = id;
  }

  @NotNull
  public String getId() {
    return myId;
  }

  @NotNull
  public String getReadableName() {
    return myId.charAt(0) + myId.substring(1).toLowerCase(java.util.Locale.ROOT);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ProjectSystemId id && id.myId.equals(myId);
  }

  @Override
  public int hashCode() {
    return myId.hashCode();
  }

  @Override
  public String toString() {
    return myId;
  }
}
