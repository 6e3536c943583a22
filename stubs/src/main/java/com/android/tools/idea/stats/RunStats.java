// Stand-in for the Android plug-in's usage statistics of one run (kept on the run's environment). Usage statistics
// are sent nowhere here: it keeps the run's package and the times of its stages, and logs them when the run ends.
package com.android.tools.idea.stats;

import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public class RunStats {
  public static final Key<RunStats> KEY = Key.create("android.run.stats");
  private static final Logger LOG = Logger.getInstance(RunStats.class);

  private final Project myProject;
  private final Map<String, Long> myStages = new LinkedHashMap<>();
  private String myPackage;

  public RunStats(Project project) {
    myProject = project;
  }

  @NotNull
  public static RunStats from(@NotNull ExecutionEnvironment env) {
    RunStats stats = env.getUserData(KEY);
    if (stats == null) {
      stats = RunStatsService.get(env.getProject()).create();
      env.putUserData(KEY, stats);
    }
    return stats;
  }

  private void mark(String stage) {
    myStages.put(stage, System.currentTimeMillis());
  }

  public void start() {
    mark("start");
  }

  public void markStateCreated() {
    mark("stateCreated");
  }

  public void beginBeforeRunTasks() {
    mark("beginBeforeRunTasks");
  }

  public void endBeforeRunTasks() {
    mark("endBeforeRunTasks");
  }

  public void beginWaitForDevice() {
    mark("beginWaitForDevice");
  }

  public void endWaitForDevice() {
    mark("endWaitForDevice");
  }

  /**
   * The device is ignored in this stub and only the stage time is kept, unlike the Android
   * plug-in, which records the device's details in the run's usage event.
   */
  public void endWaitForDevice(com.android.ddmlib.IDevice device) {
    mark("endWaitForDevice");
  }

  public void beginLaunchTasks() {
    mark("beginLaunchTasks");
  }

  public void endLaunchTasks() {
    mark("endLaunchTasks");
    LOG.info("run of " + myPackage + ": " + myStages);
  }

  public void abort() {
    mark("abort");
    LOG.info("run of " + myPackage + " aborted: " + myStages);
  }

  public void setPackage(String packageName) {
    myPackage = packageName;
  }
}
