// Stand-in for the Android plug-in's kind of a DSL method (Gradle DSL parser): SET sets a property, ADD_AS_LIST adds.
package com.android.tools.idea.gradle.dsl.parser.semantics;

public enum MethodSemanticsDescription {
  SET, ADD_AS_LIST
}
