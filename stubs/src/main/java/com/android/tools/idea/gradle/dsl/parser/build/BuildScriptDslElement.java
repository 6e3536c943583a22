// Stand-in for the Android plug-in's element of the buildscript block of a Gradle build file (Gradle DSL parser).
package com.android.tools.idea.gradle.dsl.parser.build;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BuildScriptDslElement extends GradleDslBlockElement {
  public static final PropertiesElementDescription<BuildScriptDslElement> BUILDSCRIPT =
      new PropertiesElementDescription<>("buildscript", BuildScriptDslElement.class, BuildScriptDslElement::new);

  public BuildScriptDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    super(parent, name);
  }
}
