// Stand-in for the Android plug-in's element of the ext block of a Gradle build file (Gradle DSL parser).
package com.android.tools.idea.gradle.dsl.parser.ext;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExtDslElement extends GradleDslBlockElement {
  public static final PropertiesElementDescription<ExtDslElement> EXT =
      new PropertiesElementDescription<>("ext", ExtDslElement.class, ExtDslElement::new);

  public ExtDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    super(parent, name);
  }
}
