// Stand-in for the Android plug-in's container block of a Gradle build file (Gradle DSL parser): a block whose
// children are named items of one kind (such as `signingConfigs { release { ... } }`).
package com.android.tools.idea.gradle.dsl.parser.elements;

import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class GradleDslElementMap extends GradlePropertiesDslElement {
  protected GradleDslElementMap(@NotNull GradleDslElement parent, @NotNull GradleNameElement name) {
    super(parent, name);
  }

  public boolean implicitlyExists(@NotNull String name) {
    return false;
  }

  /** Items of the container, each typed by the container's item description. */
  @Override
  @NotNull
  public <T> List<T> getValues(@NotNull Class<T> clazz) {
    for (GradleDslElement child : new ArrayList<>(myChildren)) {
      if (child instanceof GradlePropertiesDslElement && !clazz.isInstance(child)) {
        PropertiesElementDescription description = getChildPropertiesElementDescription(child.getName());
        if (description != null && description.clazz == clazz) {
          ensureNamedPropertyElement(description, child.getNameElement());
        }
      }
    }
    return super.getValues(clazz);
  }
}
