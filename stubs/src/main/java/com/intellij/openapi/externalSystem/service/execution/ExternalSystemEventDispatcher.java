// Stand-in for the host's dispatcher of an external-system task's build events and output: events go to the build
// view; output goes to it as console text and, line by line, to the output parsers registered for the task's system,
// whose build messages go to the build view too.
package com.intellij.openapi.externalSystem.service.execution;

import com.intellij.build.BuildEventDispatcher;
import com.intellij.build.BuildProgressListener;
import com.intellij.build.events.BuildEvent;
import com.intellij.build.events.impl.OutputBuildEvent;
import com.intellij.build.output.BuildOutputInstantReader;
import com.intellij.build.output.BuildOutputParser;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExternalSystemEventDispatcher implements BuildEventDispatcher {
  @NotNull private final ExternalSystemTaskId myTaskId;
  @NotNull private final BuildProgressListener myListener;
  private final List<BuildOutputParser> myParsers = new ArrayList<>();
  private final List<String> myLines = new ArrayList<>();
  private final List<Consumer<? super Throwable>> myCompletion = new ArrayList<>();
  private final StringBuilder myPartialLine = new StringBuilder();
  private boolean myStdOut = true;

  public ExternalSystemEventDispatcher(@NotNull ExternalSystemTaskId taskId,
                                       @NotNull BuildProgressListener buildProgressListener) {
    myTaskId = taskId;
    myListener = buildProgressListener;
    if (ApplicationManager.getApplication().getExtensionArea()
        .hasExtensionPoint(ExternalSystemOutputParserProvider.EP_NAME)) {
      for (ExternalSystemOutputParserProvider provider : ExternalSystemOutputParserProvider.EP_NAME.getExtensionList()) {
        if (provider.getExternalSystemId().equals(taskId.getProjectSystemId())) {
          myParsers.addAll(provider.getBuildOutputParsers(taskId));
        }
      }
    }
  }

  @Override
  public void onEvent(@NotNull Object buildId, @NotNull BuildEvent event) {
    myListener.onEvent(buildId, event);
  }

  @Override
  public void setStdOut(boolean stdOut) {
    myStdOut = stdOut;
  }

  @Override
  public synchronized void append(@NotNull String text) {
    myListener.onEvent(myTaskId, new OutputBuildEvent(myTaskId, text, myStdOut));
    myPartialLine.append(text);
    int end;
    while ((end = myPartialLine.indexOf("\n")) >= 0) {
      myLines.add(myPartialLine.substring(0, end).replace("\r", ""));
      myPartialLine.delete(0, end + 1);
    }
  }

  @Override
  public void invokeOnCompletion(@NotNull Consumer<? super Throwable> consumer) {
    myCompletion.add(consumer);
  }

  /**
   * Unlike the host's dispatcher, which feeds output to the parsers while it arrives, this stub
   * keeps every line and parses them all only here, so parsed build messages reach the listener
   * after the task's output has ended.
   */
  @Override
  public synchronized void close() {
    if (myPartialLine.length() > 0) {
      myLines.add(myPartialLine.toString());
      myPartialLine.setLength(0);
    }
    parseLines();
    for (Consumer<? super Throwable> consumer : myCompletion) {
      consumer.accept(null);
    }
  }

  private void parseLines() {
    Reader reader = new Reader();
    Consumer<BuildEvent> messages = event -> myListener.onEvent(myTaskId, event);
    String line;
    while ((line = reader.readLine()) != null) {
      int position = reader.myNext;
      for (BuildOutputParser parser : myParsers) {
        if (parser.parse(line, reader, messages)) {
          break;
        }
        reader.myNext = position;
      }
    }
  }

  /** The task's output lines, read one after another by the parsers. */
  private final class Reader implements BuildOutputInstantReader {
    private int myNext;

    @NotNull
    @Override
    public Object getParentEventId() {
      return myTaskId;
    }

    @Nullable
    @Override
    public String readLine() {
      return myNext < myLines.size() ? myLines.get(myNext++) : null;
    }

    @Override
    public void pushBack(int numberOfLines) {
      myNext = Math.max(0, myNext - numberOfLines);
    }
  }
}
