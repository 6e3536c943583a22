// Stand-in for the Android plug-in's element of a parsed Gradle build file (Gradle DSL parser): a named node of the
// file's tree (block, property or statement kept as written).
package com.android.tools.idea.gradle.dsl.parser.elements;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GradleDslElement {
  @NotNull
  String getName();

  @NotNull
  GradleNameElement getNameElement();

  @Nullable
  GradleDslElement getParent();

  void setParent(@Nullable GradleDslElement parent);

  void setModified();

  boolean isBlockElement();

  /** Writes the element as Groovy DSL text at the given indentation. */
  void write(@NotNull StringBuilder out, @NotNull String indent);
}
