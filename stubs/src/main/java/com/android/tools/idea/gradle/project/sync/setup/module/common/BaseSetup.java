// Stand-in for the Android plug-in's set-up of a module from its model: runs each of its steps in order.
package com.android.tools.idea.gradle.project.sync.setup.module.common;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.android.tools.idea.gradle.project.sync.setup.module.ModuleSetupStep;
import org.jetbrains.annotations.NotNull;

public abstract class BaseSetup<T extends ModuleSetupStep<M>, M> {
  @NotNull private final T[] mySetupSteps;

  protected BaseSetup(@NotNull T[] setupSteps) {
    mySetupSteps = setupSteps;
  }

  public void setUpModule(@NotNull ModuleSetupContext context, @NotNull M model) {
    for (T step : mySetupSteps) {
      step.setUpModule(context, model);
    }
  }
}
