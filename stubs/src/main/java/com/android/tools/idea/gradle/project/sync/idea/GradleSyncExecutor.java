// Stand-in for the Android plug-in's runner of Gradle syncs: the project's mark that a sync asks for the selected
// variants only.
package com.android.tools.idea.gradle.project.sync.idea;

import com.intellij.openapi.util.Key;

public final class GradleSyncExecutor {
  public static final Key<Boolean> SINGLE_VARIANT_KEY = Key.create("android.single.variant.sync");

  private GradleSyncExecutor() {
  }
}
