// Stand-in for the Android plug-in's description of a block kind of a Gradle build file (Gradle DSL parser): its name,
// element class and how to make one.
package com.android.tools.idea.gradle.dsl.parser.semantics;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import java.util.function.BiFunction;
import org.jetbrains.annotations.NotNull;

public final class PropertiesElementDescription<T extends GradlePropertiesDslElement> {
  public final String name;
  public final Class<T> clazz;
  public final BiFunction<GradleDslElement, GradleNameElement, T> constructor;

  public PropertiesElementDescription(@NotNull String name, @NotNull Class<T> clazz,
                                      @NotNull BiFunction<GradleDslElement, GradleNameElement, T> constructor) {
    this.name = name;
    this.clazz = clazz;
    this.constructor = constructor;
  }
}
