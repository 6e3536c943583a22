// Stand-in for the Android plug-in's kind of a property of a Gradle build file (Gradle DSL model API).
package com.android.tools.idea.gradle.dsl.api.ext;

public enum PropertyType {
  REGULAR, VARIABLE, DERIVED, GLOBAL, PROPERTIES_FILE, FAKE
}
