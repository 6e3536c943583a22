// Stand-in for the Android plug-in's Gradle model of an Android module. No Android Gradle project is synced here,
// so no facet has one.
package com.android.tools.idea.gradle.project.model;

import com.android.builder.model.BuildTypeContainer;
import com.android.builder.model.SourceProvider;
import com.android.builder.model.TestOptions;
import com.android.builder.model.Variant;
import java.util.List;
import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AndroidModuleModel implements ModuleModel {
  @Nullable
  public static AndroidModuleModel get(@NotNull AndroidFacet facet) {
    return null;
  }

  @Nullable
  public static AndroidModuleModel get(@NotNull com.intellij.openapi.module.Module module) {
    return null;
  }

  @NotNull
  public abstract Variant getSelectedVariant();

  @Nullable
  public abstract BuildTypeContainer findBuildType(@NotNull String name);

  @NotNull
  public abstract List<SourceProvider> getActiveSourceProviders();

  @Nullable
  public abstract TestOptions.Execution getTestExecutionStrategy();
}
