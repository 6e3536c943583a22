// Stand-in for the Android plug-in's element of the apply statements (`apply plugin: 'x'`) of a Gradle build file (Gradle DSL parser).
package com.android.tools.idea.gradle.dsl.parser.apply;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslLiteral;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApplyDslElement extends GradleDslBlockElement {
  public static final PropertiesElementDescription<ApplyDslElement> APPLY =
      new PropertiesElementDescription<>("apply", ApplyDslElement.class, ApplyDslElement::new);

  public ApplyDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    super(parent, name);
  }

  /** Written back as one `apply plugin: 'x'` line per plugin. */
  @Override
  public void write(@NotNull StringBuilder out, @NotNull String indent) {
    for (GradleDslElement child : getAllElements()) {
      if (child instanceof GradleDslLiteral literal) {
        out.append(indent).append("apply ").append(literal.getName()).append(": ").append(literal.getExpression()).append('\n');
      }
    }
  }
}
