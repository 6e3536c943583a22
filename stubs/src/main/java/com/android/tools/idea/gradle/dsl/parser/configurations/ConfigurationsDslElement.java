// Stand-in for the Android plug-in's element of the configurations block of a Gradle build file (Gradle DSL parser).
package com.android.tools.idea.gradle.dsl.parser.configurations;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigurationsDslElement extends GradleDslBlockElement {
  public static final PropertiesElementDescription<ConfigurationsDslElement> CONFIGURATIONS =
      new PropertiesElementDescription<>("configurations", ConfigurationsDslElement.class, ConfigurationsDslElement::new);

  public ConfigurationsDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    super(parent, name);
  }
}
