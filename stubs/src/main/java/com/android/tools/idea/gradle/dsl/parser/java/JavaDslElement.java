// Stand-in for the Android plug-in's element of the java block of a Gradle build file (Gradle DSL parser).
package com.android.tools.idea.gradle.dsl.parser.java;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaDslElement extends GradleDslBlockElement {
  public static final PropertiesElementDescription<JavaDslElement> JAVA =
      new PropertiesElementDescription<>("java", JavaDslElement.class, JavaDslElement::new);

  public JavaDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    super(parent, name);
  }
}
