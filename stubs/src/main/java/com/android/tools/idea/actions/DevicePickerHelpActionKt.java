// Stand-in for the Android plug-in's lookup of the device picker's help action: the action registered under its id
// (null when none is registered).
package com.android.tools.idea.actions;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import org.jetbrains.annotations.Nullable;

public final class DevicePickerHelpActionKt {
  private DevicePickerHelpActionKt() {
  }

  @Nullable
  public static AnAction getAction() {
    return ActionManager.getInstance().getAction(DevicePickerHelpAction.ID);
  }
}
