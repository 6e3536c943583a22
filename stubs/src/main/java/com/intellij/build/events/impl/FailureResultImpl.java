// Stand-in for the host's result of a build that failed: the failure's message and cause.
package com.intellij.build.events.impl;

import com.intellij.build.events.EventResult;
import org.jetbrains.annotations.Nullable;

public class FailureResultImpl implements EventResult {
  @Nullable private final String myMessage;
  @Nullable private final Throwable myError;

  public FailureResultImpl(@Nullable String message, @Nullable Throwable error) {
    myMessage = message;
    myError = error;
  }

  @Override
  public String toString() {
    return "failed: " + myMessage + (myError == null || myError.getMessage() == null ? "" : ": " + myError.getMessage());
  }
}
