// Stand-in for the Android plug-in's printer of a launch's messages to its console.
package com.android.tools.idea.run;

import org.jetbrains.annotations.NotNull;

public interface ConsolePrinter {
  void stdout(@NotNull String message);

  void stderr(@NotNull String message);
}
