// Part of the Gradle DSL parser stand-in (no such class in the Android plug-in): a statement or comment of a build file
// that no model reads, kept as written and written back unchanged.
package com.android.tools.idea.gradle.dsl.parser.elements;

import org.jetbrains.annotations.NotNull;

public class GradleDslRawElement extends GradleDslElementImpl {
  private final String myText;

  public GradleDslRawElement(@NotNull GradleDslElement parent, @NotNull String name, @NotNull String text) {
    super(parent, GradleNameElement.create(name));
    myText = text;
  }

  @NotNull
  public String getText() {
    return myText;
  }

  @Override
  public void write(@NotNull StringBuilder out, @NotNull String indent) {
    out.append(myText.isBlank() ? "" : indent + myText.strip()).append('\n');
  }
}
