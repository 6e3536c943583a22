// Stand-in for the Android plug-in's arity of a DSL property or method (Gradle DSL parser): a property, or a method
// taking an exact count of arguments.
package com.android.tools.idea.gradle.dsl.parser.semantics;

public final class ArityHelper {
  public static final int property = -1;

  private ArityHelper() {
  }

  public static int exactly(int count) {
    return count;
  }
}
