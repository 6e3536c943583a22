// Stand-in for the Android plug-in's marker of a container of named items in a Gradle build file (Gradle DSL parser).
package com.android.tools.idea.gradle.dsl.parser.elements;

import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;

public interface GradleDslNamedDomainContainer {
  PropertiesElementDescription getChildPropertiesElementDescription(String name);

  boolean implicitlyExists(String name);
}
