// Stand-in for the Android plug-in's Gradle sync state of a project: whether a sync runs, and the listeners subscribed
// to the project's syncs.
package com.android.tools.idea.gradle.project.sync;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jetbrains.annotations.NotNull;

public final class GradleSyncState {
  private static final Key<GradleSyncState> KEY = Key.create("gradle.sync.state");

  /**
   * This class never calls a listener's methods and never sets the sync flag by itself. The
   * Android plug-in's sync state, unlike it, marks each sync's start and end and tells its
   * subscribers.
   */
  final List<GradleSyncListener> myListeners = new CopyOnWriteArrayList<>();
  private volatile boolean mySyncInProgress;

  @NotNull
  public static synchronized GradleSyncState getInstance(@NotNull Project project) {
    GradleSyncState state = project.getUserData(KEY);
    if (state == null) {
      state = new GradleSyncState();
      project.putUserData(KEY, state);
    }
    return state;
  }

  public static void subscribe(@NotNull Project project, @NotNull GradleSyncListener listener) {
    getInstance(project).myListeners.add(listener);
  }

  public static void subscribe(@NotNull Project project, @NotNull GradleSyncListener listener, @NotNull Disposable parent) {
    subscribe(project, listener);
    Disposer.register(parent, () -> getInstance(project).myListeners.remove(listener));
  }

  public boolean isSyncInProgress() {
    return mySyncInProgress;
  }

  void setSyncInProgress(boolean syncInProgress) {
    mySyncInProgress = syncInProgress;
  }
}
