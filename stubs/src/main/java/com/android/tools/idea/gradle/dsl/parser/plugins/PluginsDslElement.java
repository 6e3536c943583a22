// Stand-in for the Android plug-in's element of the plugins block of a Gradle build file (Gradle DSL parser).
package com.android.tools.idea.gradle.dsl.parser.plugins;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PluginsDslElement extends GradleDslBlockElement {
  public static final PropertiesElementDescription<PluginsDslElement> PLUGINS =
      new PropertiesElementDescription<>("plugins", PluginsDslElement.class, PluginsDslElement::new);

  public PluginsDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    super(parent, name);
  }
}
