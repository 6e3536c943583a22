// Stand-in for the host's result of a build that was cancelled or skipped.
package com.intellij.build.events.impl;

import com.intellij.build.events.EventResult;

public class SkippedResultImpl implements EventResult {
  @Override
  public String toString() {
    return "skipped";
  }
}
