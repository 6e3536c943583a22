// Stand-in for the Android plug-in's helper that marks a usage event with the project it comes from (an anonymized
// id made from the project's path).
package com.android.tools.idea.stats;

import com.google.wireless.android.sdk.stats.AndroidStudioEvent;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UsageTrackerUtils {
  private UsageTrackerUtils() {
  }

  @NotNull
  public static AndroidStudioEvent.Builder withProjectId(@NotNull AndroidStudioEvent.Builder builder,
                                                         @Nullable Project project) {
    if (project != null && project.getBasePath() != null) {
      builder.setProjectId(Integer.toHexString(project.getBasePath().hashCode()));
    }
    return builder;
  }
}
