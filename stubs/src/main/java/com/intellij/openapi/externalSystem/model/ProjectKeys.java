// Stand-in for the host's keys of the common data of an imported project's tree, with their handling weights
// (a module before its content roots, and those before its dependencies).
package com.intellij.openapi.externalSystem.model;

public final class ProjectKeys {
  public static final Key<Object> PROJECT = new Key<>("com.intellij.openapi.externalSystem.model.project.ProjectData", 50);
  public static final Key<Object> MODULE = new Key<>("com.intellij.openapi.externalSystem.model.project.ModuleData", 70);
  public static final Key<Object> LIBRARY_DEPENDENCY =
      new Key<>("com.intellij.openapi.externalSystem.model.project.LibraryDependencyData", 110);

  private ProjectKeys() {
  }
}
