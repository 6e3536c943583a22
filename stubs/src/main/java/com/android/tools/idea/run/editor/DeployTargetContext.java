// Stand-in for the Android plug-in's target choice of a run configuration: how the target devices are picked.
package com.android.tools.idea.run.editor;

import com.android.tools.idea.run.TargetSelectionMode;
import org.jetbrains.annotations.NotNull;

public class DeployTargetContext {
  @NotNull private TargetSelectionMode myTargetSelectionMode = TargetSelectionMode.SHOW_DIALOG;

  @NotNull
  public TargetSelectionMode getTargetSelectionMode() {
    return myTargetSelectionMode;
  }

  public void setTargetSelectionMode(@NotNull TargetSelectionMode mode) {
    myTargetSelectionMode = mode;
  }
}
