// Stand-in for the Android plug-in's settings page of a debugger: shows nothing unless a debugger's page does, and
// copies the page to and from the debugger's settings.
package com.android.tools.idea.run.editor;

import javax.swing.JComponent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AndroidDebuggerConfigurable<S extends AndroidDebuggerState> {
  @Nullable
  public JComponent getComponent() {
    return null;
  }

  public void resetFrom(@NotNull S state) {
  }

  public void applyTo(@NotNull S state) {
  }
}
