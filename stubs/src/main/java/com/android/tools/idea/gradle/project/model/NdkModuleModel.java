// Stand-in for the Android plug-in's Gradle model of an Android module's native (NDK) build. No Android Gradle
// project is synced here, so no module has one.
package com.android.tools.idea.gradle.project.model;

import com.intellij.openapi.module.Module;
import java.util.Collection;
import java.util.Collections;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NdkModuleModel {
  private NdkModuleModel() {
  }

  @Nullable
  public static NdkModuleModel get(@NotNull Module module) {
    return null;
  }

  @NotNull
  public Collection<NdkVariant> getVariants() {
    return Collections.emptyList();
  }
}
