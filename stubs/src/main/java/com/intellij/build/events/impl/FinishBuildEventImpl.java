// Stand-in for the host's event that a build finished, with its result.
package com.intellij.build.events.impl;

import com.intellij.build.events.EventResult;
import com.intellij.build.events.FinishEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FinishBuildEventImpl extends AbstractBuildEvent implements FinishEvent {
  @NotNull private final EventResult myResult;

  public FinishBuildEventImpl(@NotNull Object id, @Nullable Object parentId, long eventTime, @NotNull String message,
                              @NotNull EventResult result) {
    super(id, parentId, eventTime, message);
    myResult = result;
  }

  @NotNull
  @Override
  public EventResult getResult() {
    return myResult;
  }
}
