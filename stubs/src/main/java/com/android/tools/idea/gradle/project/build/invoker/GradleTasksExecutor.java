// Stand-in for the Android plug-in's runner of a Gradle build request. Gradle runs for real, as a process in the
// request's folder: the folder's gradlew where it has one, else the gradle command of the machine, with the tasks
// and the command-line arguments (the JVM arguments go in GRADLE_OPTS). The request's listener is told the build
// started, each line of output, success (exit code 0) or failure, and the end.
package com.android.tools.idea.gradle.project.build.invoker;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.externalSystem.model.ExternalSystemException;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListenerAdapter;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import org.jetbrains.annotations.NotNull;

/**
 * Runs each request on a pooled thread as a separate operating-system process started in the
 * request's folder. The real executor drives Gradle through the Gradle Tooling API instead.
 */
public class GradleTasksExecutor {
  @NotNull private final GradleBuildInvoker.Request myRequest;

  /**
   * The build stopper is ignored in this stub. The real executor registers each build with it so
   * that a user can stop it.
   */
  GradleTasksExecutor(@NotNull GradleBuildInvoker.Request request, @NotNull BuildStopper buildStopper) {
    myRequest = request;
  }

  public void queue() {
    ApplicationManager.getApplication().executeOnPooledThread(this::run);
  }

  public void queueAndWaitForCompletion() {
    Future<?> future = ApplicationManager.getApplication().executeOnPooledThread(this::run);
    try {
      future.get();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (java.util.concurrent.ExecutionException e) {
      throw new ExternalSystemException("Gradle build failed", e.getCause());
    }
  }

  @NotNull
  List<String> commandLine() {
    File folder = myRequest.getBuildFilePath();
    File wrapper = new File(folder, "gradlew");
    List<String> command = new ArrayList<>();
    command.add(wrapper.canExecute() ? wrapper.getPath() : "gradle");
    command.addAll(myRequest.getGradleTasks());
    command.addAll(myRequest.getCommandLineArguments());
    return command;
  }

  private void run() {
    ExternalSystemTaskId id = myRequest.getTaskId();
    ExternalSystemTaskNotificationListener listener = myRequest.getTaskListener();
    if (listener == null) {
      listener = new ExternalSystemTaskNotificationListenerAdapter() {
      };
    }
    File folder = myRequest.getBuildFilePath();
    listener.onStart(id, folder.getPath());
    try {
      ProcessBuilder builder = new ProcessBuilder(commandLine()).directory(folder).redirectErrorStream(true);
      if (!myRequest.getJvmArguments().isEmpty()) {
        builder.environment().put("GRADLE_OPTS", String.join(" ", myRequest.getJvmArguments()));
      }
      listener.onTaskOutput(id, String.join(" ", builder.command()) + "\n", true);
      Process process = builder.start();
      try (BufferedReader output =
               new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
        String line;
        while ((line = output.readLine()) != null) {
          listener.onTaskOutput(id, line + "\n", true);
        }
      }
      int exitCode = process.waitFor();
      if (exitCode == 0) {
        listener.onSuccess(id);
      } else {
        listener.onFailure(id, new ExternalSystemException("Gradle exited with code " + exitCode));
      }
    } catch (IOException e) {
      listener.onFailure(id, new ExternalSystemException("Gradle could not be started: " + e.getMessage(), e));
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      listener.onCancel(id);
    } finally {
      listener.onEnd(id);
    }
  }
}
