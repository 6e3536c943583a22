// Stand-in for the Android plug-in's kind of a DSL property (Gradle DSL parser): VAL (read only) or VAR.
package com.android.tools.idea.gradle.dsl.parser.semantics;

public enum PropertySemanticsDescription {
  VAL, VAR
}
