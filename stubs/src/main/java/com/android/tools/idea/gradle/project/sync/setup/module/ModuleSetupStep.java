// Stand-in for the Android plug-in's step of setting up a module from the model a Gradle sync built for it (some
// steps run again when the module's build variant changes).
package com.android.tools.idea.gradle.project.sync.setup.module;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import org.jetbrains.annotations.NotNull;

public abstract class ModuleSetupStep<T> {
  public void setUpModule(@NotNull ModuleSetupContext context, @NotNull T model) {
    doSetUpModule(context, model);
  }

  public boolean invokeOnBuildVariantChange() {
    return false;
  }

  protected abstract void doSetUpModule(@NotNull ModuleSetupContext context, @NotNull T model);
}
