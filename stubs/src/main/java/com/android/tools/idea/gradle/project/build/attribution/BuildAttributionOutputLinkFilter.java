// Stand-in for the Android plug-in's filter that makes a link of the build analyser's line in the build console.
package com.android.tools.idea.gradle.project.build.attribution;

import com.intellij.execution.filters.Filter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BuildAttributionOutputLinkFilter implements Filter {
  @Nullable
  @Override
  public Result applyFilter(@NotNull String line, int entireLength) {
    return null;
  }
}
