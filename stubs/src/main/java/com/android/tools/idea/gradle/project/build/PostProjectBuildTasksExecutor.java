// Stand-in for the Android plug-in's project service that runs the tasks due after a project build (refreshing the
// build output); made for the project when first asked.
package com.android.tools.idea.gradle.project.build;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

public final class PostProjectBuildTasksExecutor {
  private static final Key<PostProjectBuildTasksExecutor> KEY = Key.create("android.post.project.build.tasks");

  @NotNull
  public static synchronized PostProjectBuildTasksExecutor getInstance(@NotNull Project project) {
    PostProjectBuildTasksExecutor instance = project.getUserData(KEY);
    if (instance == null) {
      instance = new PostProjectBuildTasksExecutor();
      project.putUserData(KEY, instance);
    }
    return instance;
  }
}
