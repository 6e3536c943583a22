// Stand-in for the Android plug-in's name of an element of a Gradle build file (Gradle DSL parser): the name as
// written, renamed in place.
package com.android.tools.idea.gradle.dsl.parser.elements;

import org.jetbrains.annotations.NotNull;

public class GradleNameElement {
  private String myName;

  private GradleNameElement(String name) {
    myName = name;
  }

  @NotNull
  public static GradleNameElement create(@NotNull String name) {
    return new GradleNameElement(name);
  }

  @NotNull
  public static GradleNameElement empty() {
    return new GradleNameElement("");
  }

  public String name() {
    return myName;
  }

  public String fullName() {
    return myName;
  }

  public void rename(@NotNull String newName) {
    myName = newName;
  }
}
