// Stand-in for the host's type of a module (Java, or another language's), known by its id.
package com.intellij.openapi.module;

import org.jetbrains.annotations.NotNull;

public abstract class ModuleType<T> {
  @NotNull private final String myId;

  protected ModuleType(@NotNull String id) {
    myId = id;
  }

  @NotNull
  public final String getId() {
    return myId;
  }
}
