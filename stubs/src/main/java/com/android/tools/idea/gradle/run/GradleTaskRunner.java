// Stand-in for the Android plug-in's runner of the Gradle tasks of a build before a run: runs the tasks of each
// project folder through the Gradle build invoker and waits for them; it tells whether all succeeded, and the output
// models the build handed back (none, as Gradle runs as a command here).
package com.android.tools.idea.gradle.run;

import com.android.tools.idea.gradle.project.build.invoker.BuildStopper;
import com.android.tools.idea.gradle.project.build.invoker.GradleBuildInvoker;
import com.android.tools.idea.gradle.project.build.invoker.GradleTasksExecutorFactory;
import com.android.tools.idea.gradle.util.BuildMode;
import com.android.tools.idea.gradle.util.GradleUtil;
import com.google.common.collect.ListMultimap;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListenerAdapter;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskType;
import com.intellij.openapi.project.Project;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GradleTaskRunner {
  boolean run(@NotNull ListMultimap<Path, String> tasks, @Nullable BuildMode buildMode,
              @NotNull List<String> commandLineArguments) throws InterruptedException;

  @NotNull
  static DefaultGradleTaskRunner newRunner(@NotNull Project project, @Nullable OutputBuildAction buildAction) {
    return new DefaultGradleTaskRunner(project, buildAction);
  }

  /** Runs the tasks through the Gradle build invoker. */
  class DefaultGradleTaskRunner implements GradleTaskRunner {
    @NotNull private final Project myProject;
    @Nullable private final OutputBuildAction myBuildAction;
    @Nullable private Object myModel;

    DefaultGradleTaskRunner(@NotNull Project project, @Nullable OutputBuildAction buildAction) {
      myProject = project;
      myBuildAction = buildAction;
    }

    @Override
    public boolean run(@NotNull ListMultimap<Path, String> tasks, @Nullable BuildMode buildMode,
                       @NotNull List<String> commandLineArguments) {
      // This stub never uses buildMode or myBuildAction and runs only the tasks with the
      // arguments, unlike the plug-in's runner, which passes the build mode and its output action
      // to the build.
      AtomicBoolean success = new AtomicBoolean(true);
      for (Path rootPath : tasks.keySet()) {
        ExternalSystemTaskId id =
            ExternalSystemTaskId.create(GradleUtil.GRADLE_SYSTEM_ID, ExternalSystemTaskType.EXECUTE_TASK, myProject);
        GradleBuildInvoker.Request request =
            new GradleBuildInvoker.Request(myProject, rootPath.toFile(), tasks.get(rootPath), id);
        request.setCommandLineArguments(commandLineArguments);
        request.setTaskListener(new ExternalSystemTaskNotificationListenerAdapter() {
          @Override
          public void onTaskOutput(@NotNull ExternalSystemTaskId taskId, @NotNull String text, boolean stdOut) {
            System.out.print(text);
          }

          @Override
          public void onFailure(@NotNull ExternalSystemTaskId taskId, @NotNull Exception e) {
            success.set(false);
          }

          @Override
          public void onCancel(@NotNull ExternalSystemTaskId taskId) {
            success.set(false);
          }
        });
        new GradleTasksExecutorFactory().create(request, new BuildStopper()).queueAndWaitForCompletion();
      }
      return success.get();
    }

    @Nullable
    public Object getModel() {
      return myModel;
    }
  }
}
