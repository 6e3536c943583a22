// Stand-in for the host's result of a build that succeeded.
package com.intellij.build.events.impl;

import com.intellij.build.events.EventResult;

public class SuccessResultImpl implements EventResult {
  @Override
  public String toString() {
    return "succeeded";
  }
}
