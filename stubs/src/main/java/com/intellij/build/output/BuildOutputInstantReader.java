// Stand-in for the host's reader of a build's output lines for its output parsers: the next line, lines given back,
// and the event the parsers' messages belong to.
package com.intellij.build.output;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BuildOutputInstantReader {
  @NotNull
  Object getParentEventId();

  @Nullable
  String readLine();

  void pushBack(int numberOfLines);
}
