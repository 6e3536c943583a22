// Stand-in for the Android plug-in's element of the dependencies block of a Gradle build file (Gradle DSL parser).
package com.android.tools.idea.gradle.dsl.parser.dependencies;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DependenciesDslElement extends GradleDslBlockElement {
  public static final PropertiesElementDescription<DependenciesDslElement> DEPENDENCIES =
      new PropertiesElementDescription<>("dependencies", DependenciesDslElement.class, DependenciesDslElement::new);

  public DependenciesDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    super(parent, name);
  }
}
