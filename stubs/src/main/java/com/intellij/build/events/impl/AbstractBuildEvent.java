// Stand-in for the host's base of build events: the values every event has.
package com.intellij.build.events.impl;

import com.intellij.build.events.BuildEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps only the id, parent, time and message; the platform's class also has a settable
 * description and hint.
 */
public abstract class AbstractBuildEvent implements BuildEvent {
  @NotNull private final Object myId;
  @Nullable private final Object myParentId;
  private final long myEventTime;
  @NotNull private final String myMessage;

  protected AbstractBuildEvent(@NotNull Object id, @Nullable Object parentId, long eventTime, @NotNull String message) {
    myId = id;
    myParentId = parentId;
    myEventTime = eventTime;
    myMessage = message;
  }

  @NotNull
  @Override
  public Object getId() {
    return myId;
  }

  @Nullable
  @Override
  public Object getParentId() {
    return myParentId;
  }

  @Override
  public long getEventTime() {
    return myEventTime;
  }

  @NotNull
  @Override
  public String getMessage() {
    return myMessage;
  }
}
