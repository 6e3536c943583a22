// Stand-in for the Android plug-in's element of the repositories block of a Gradle build file (Gradle DSL parser).
package com.android.tools.idea.gradle.dsl.parser.repositories;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoriesDslElement extends GradleDslBlockElement {
  public static final PropertiesElementDescription<RepositoriesDslElement> REPOSITORIES =
      new PropertiesElementDescription<>("repositories", RepositoriesDslElement.class, RepositoriesDslElement::new);

  public RepositoriesDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    super(parent, name);
  }
}
