// Stand-in for the Android plug-in's base of run configurations that install and start an app on devices.
package com.android.tools.idea.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class AndroidAppRunConfigurationBase extends AndroidRunConfigurationBase {
  /** What the launch starts: the default activity here. */
  public String MODE = "default_activity";

  protected AndroidAppRunConfigurationBase(@NotNull Project project, @NotNull ConfigurationFactory factory) {
    super(project, factory);
  }
}
