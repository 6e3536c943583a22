// Stand-in for the Android plug-in's help action of the device picker: opens the page on connecting devices.
package com.android.tools.idea.actions;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import org.jetbrains.annotations.NotNull;

public class DevicePickerHelpAction extends AnAction {
  static final String ID = "DevicePickerHelp";
  private static final String URL = "https://developer.android.com/r/studio-ui/devicechooser.html";

  @Override
  public void actionPerformed(@NotNull AnActionEvent event) {
    BrowserUtil.browse(URL);
  }

  /** Whether the device picker closes once the help is shown: the help opens in a browser, the picker stays. */
  public boolean closeDialog() {
    return false;
  }
}
