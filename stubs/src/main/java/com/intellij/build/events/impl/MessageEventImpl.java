// Stand-in for the host's message of a build in a group, with its details.
package com.intellij.build.events.impl;

import com.intellij.build.events.MessageEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives no navigatable or result for the message; the platform's message event offers both.
 */
public class MessageEventImpl extends AbstractBuildEvent implements MessageEvent {
  @NotNull private final Kind myKind;
  @NotNull private final String myGroup;
  @Nullable private final String myDescription;

  public MessageEventImpl(@NotNull Object parentId, @NotNull Kind kind, @NotNull String group, @NotNull String message,
                          @Nullable String detailedMessage) {
    super(new Object(), parentId, System.currentTimeMillis(), message);
    myKind = kind;
    myGroup = group;
    myDescription = detailedMessage;
  }

  @NotNull
  @Override
  public Kind getKind() {
    return myKind;
  }

  @NotNull
  @Override
  public String getGroup() {
    return myGroup;
  }

  @Nullable
  @Override
  public String getDescription() {
    return myDescription;
  }
}
