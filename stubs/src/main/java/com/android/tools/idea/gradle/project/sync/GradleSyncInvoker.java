// Stand-in for the Android plug-in's Gradle sync: no Gradle runs in the host stand-in, so a sync imports nothing (the
// plug-in's own loaders read the build files); it tells the project's sync listeners and the request's listener that
// it started, runs the post-sync steps registered for each module and for the project, and tells that it succeeded.
package com.android.tools.idea.gradle.project.sync;

import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.android.tools.idea.gradle.project.sync.setup.post.ProjectSetupStep;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionsArea;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GradleSyncInvoker {
  private static final GradleSyncInvoker INSTANCE = new GradleSyncInvoker();

  /** What a sync is asked for. */
  public static class Request {
    public final GradleSyncStats.Trigger trigger;
    public boolean useCachedGradleModels = true;

    public Request(@NotNull GradleSyncStats.Trigger trigger) {
      this.trigger = trigger;
    }
  }

  @NotNull
  public static GradleSyncInvoker getInstance() {
    return INSTANCE;
  }

  public void requestProjectSync(@NotNull Project project, @NotNull GradleSyncStats.Trigger trigger) {
    requestProjectSync(project, new Request(trigger), null);
  }

  public void requestProjectSync(@NotNull Project project, @NotNull GradleSyncStats.Trigger trigger,
                                 @Nullable GradleSyncListener listener) {
    requestProjectSync(project, new Request(trigger), listener);
  }

  public void requestProjectSync(@NotNull Project project, @NotNull Request request,
                                 @Nullable GradleSyncListener listener) {
    GradleSyncState state = GradleSyncState.getInstance(project);
    state.setSyncInProgress(true);
    state.myListeners.forEach(each -> each.syncStarted(project));
    if (listener != null) {
      listener.syncStarted(project);
    }
    runPostSyncSteps(project);
    state.setSyncInProgress(false);
    state.myListeners.forEach(each -> each.syncSucceeded(project));
    if (listener != null) {
      listener.syncSucceeded(project);
    }
  }

  private static void runPostSyncSteps(@NotNull Project project) {
    ExtensionsArea area = ApplicationManager.getApplication().getExtensionArea();
    if (area.hasExtensionPoint(ModuleSetupStep.EP_NAME)) {
      for (Module module : ModuleManager.getInstance(project).getModules()) {
        for (ModuleSetupStep step : ModuleSetupStep.EP_NAME.getExtensionList()) {
          step.setUpModule(module, null);
        }
      }
    }
    if (area.hasExtensionPoint(ProjectSetupStep.EP_NAME)) {
      for (ProjectSetupStep step : ProjectSetupStep.EP_NAME.getExtensionList()) {
        step.setUpProject(project);
      }
    }
  }
}
