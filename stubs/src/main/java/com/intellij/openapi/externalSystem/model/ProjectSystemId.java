// Stand-in for the host's id of an external build system (such as Gradle).
package com.intellij.openapi.externalSystem.model;

import org.jetbrains.annotations.NotNull;

public final class ProjectSystemId {
  @NotNull private final String myId;
  @NotNull private final String myReadableName;

  public ProjectSystemId(@NotNull String id) {
    this(id, id.charAt(0) + id.substring(1).toLowerCase(java.util.Locale.ROOT));
  }

  public ProjectSystemId(@NotNull String id, @NotNull String readableName) {
    myId = id;
    myReadableName = readableName;
  }

  @NotNull
  public String getId() {
    return myId;
  }

  @NotNull
  public String getReadableName() {
    return myReadableName;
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
