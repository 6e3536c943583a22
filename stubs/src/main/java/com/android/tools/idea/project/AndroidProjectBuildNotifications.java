// Stand-in for the Android plug-in's project service that tells listeners a project build finished; made for the
// project when first asked.
package com.android.tools.idea.project;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

public final class AndroidProjectBuildNotifications {
  private static final Key<AndroidProjectBuildNotifications> KEY = Key.create("android.project.build.notifications");

  @NotNull
  public static synchronized AndroidProjectBuildNotifications getInstance(@NotNull Project project) {
    AndroidProjectBuildNotifications instance = project.getUserData(KEY);
    if (instance == null) {
      instance = new AndroidProjectBuildNotifications();
      project.putUserData(KEY, instance);
    }
    return instance;
  }
}
