// Stand-in for the Android plug-in's invoker of Gradle builds: a request names the project folder, the tasks, the
// JVM and command-line arguments, and the listener told of the build's progress and output.
package com.android.tools.idea.gradle.project.build.invoker;

import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener;
import com.intellij.openapi.project.Project;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * In this stub the class holds only the Request type, and its one constructor is private. So
 * nothing here can start a build, unlike the real invoker, whose job is to run Gradle tasks for a
 * project.
 */
public final class GradleBuildInvoker {
  private GradleBuildInvoker() {
  }

  /** One Gradle build to run. */
  public static class Request {
    @NotNull private final Project myProject;
    @NotNull private final File myBuildFilePath;
    @NotNull private final List<String> myGradleTasks;
    @NotNull private final ExternalSystemTaskId myTaskId;
    @NotNull private final List<String> myJvmArguments = new ArrayList<>();
    @NotNull private final List<String> myCommandLineArguments = new ArrayList<>();
    @Nullable private ExternalSystemTaskNotificationListener myTaskListener;

    public Request(@NotNull Project project, @NotNull File buildFilePath, @NotNull List<String> gradleTasks,
                   @NotNull ExternalSystemTaskId taskId) {
      myProject = project;
      myBuildFilePath = buildFilePath;
      myGradleTasks = new ArrayList<>(gradleTasks);
      myTaskId = taskId;
    }

    @NotNull
    public Project getProject() {
      return myProject;
    }

    @NotNull
    public File getBuildFilePath() {
      return myBuildFilePath;
    }

    @NotNull
    public List<String> getGradleTasks() {
      return myGradleTasks;
    }

    @NotNull
    public ExternalSystemTaskId getTaskId() {
      return myTaskId;
    }

    @NotNull
    public List<String> getJvmArguments() {
      return myJvmArguments;
    }

    public void setJvmArguments(@Nullable List<String> jvmArguments) {
      myJvmArguments.clear();
      if (jvmArguments != null) {
        myJvmArguments.addAll(jvmArguments);
      }
    }

    @NotNull
    public List<String> getCommandLineArguments() {
      return myCommandLineArguments;
    }

    public void setCommandLineArguments(@Nullable List<String> commandLineArguments) {
      myCommandLineArguments.clear();
      if (commandLineArguments != null) {
        myCommandLineArguments.addAll(commandLineArguments);
      }
    }

    @Nullable
    public ExternalSystemTaskNotificationListener getTaskListener() {
      return myTaskListener;
    }

    public void setTaskListener(@Nullable ExternalSystemTaskNotificationListener taskListener) {
      myTaskListener = taskListener;
    }
  }
}
