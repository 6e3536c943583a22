// Stand-in for the Android plug-in's block element of a Gradle build file (Gradle DSL parser): a block `name { ... }`.
package com.android.tools.idea.gradle.dsl.parser.elements;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GradleDslBlockElement extends GradlePropertiesDslElement {
  public GradleDslBlockElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    super(parent, name);
  }
}
