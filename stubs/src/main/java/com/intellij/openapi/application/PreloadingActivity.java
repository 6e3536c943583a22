// Stand-in for the host's activity run once at start-up, before any project opens (its point
// com.intellij.preloadActivity; the start runs them after the application is initialized).
package com.intellij.openapi.application;

import com.intellij.openapi.progress.ProgressIndicator;
import org.jetbrains.annotations.NotNull;

public abstract class PreloadingActivity {
  public abstract void preload(@NotNull ProgressIndicator indicator);
}
