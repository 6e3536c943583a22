// Stand-in for the host's Build tool window of a project (a project service): there is no window here, so it prints
// each build's events (start, messages with their details, finish with its result) and its console output to
// standard output, and keeps the builds' messages.
package com.intellij.build;

import com.intellij.build.events.BuildEvent;
import com.intellij.build.events.FinishEvent;
import com.intellij.build.events.MessageEvent;
import com.intellij.build.events.impl.OutputBuildEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jetbrains.annotations.NotNull;

public class BuildViewManager implements BuildProgressListener {
  private final List<MessageEvent> myMessages = new CopyOnWriteArrayList<>();

  @Override
  public void onEvent(@NotNull Object buildId, @NotNull BuildEvent event) {
    if (event instanceof OutputBuildEvent) {
      System.out.print(event.getMessage());
      return;
    }
    if (event instanceof MessageEvent) {
      MessageEvent message = (MessageEvent) event;
      myMessages.add(message);
      System.out.println("[build " + message.getKind() + "] " + message.getGroup() + ": " + message.getMessage());
      if (message.getDescription() != null) {
        System.out.println(message.getDescription());
      }
      return;
    }
    String result = event instanceof FinishEvent ? " (" + ((FinishEvent) event).getResult() + ")" : "";
    System.out.println("[build] " + event.getMessage() + result);
  }

  @NotNull
  public List<MessageEvent> getMessages() {
    return myMessages;
  }
}
