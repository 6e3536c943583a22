// Stand-in for the Android plug-in's record of the text a launch's process handler printed, so that a handler that
// replaces it (the debugger's) can print it again.
package com.android.tools.idea.run;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.util.Key;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps each fragment the handler prints after attach, paired with its output type; printTo
 * replays the pairs in order on another handler.
 */
public class AndroidProcessText {
  private static final Key<AndroidProcessText> KEY = Key.create("android.process.text");

  private final List<String> myFragments = new ArrayList<>();
  private final List<Key> myKeys = new ArrayList<>();

  private AndroidProcessText(@NotNull ProcessHandler handler) {
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
        synchronized (myFragments) {
          myFragments.add(event.getText());
          myKeys.add(outputType);
        }
      }
    });
    handler.putUserData(KEY, this);
  }

  public static void attach(@NotNull ProcessHandler handler) {
    new AndroidProcessText(handler);
  }

  @Nullable
  public static AndroidProcessText get(@NotNull ProcessHandler handler) {
    return handler.getUserData(KEY);
  }

  public void printTo(@NotNull ProcessHandler handler) {
    synchronized (myFragments) {
      for (int i = 0; i < myFragments.size(); i++) {
        handler.notifyTextAvailable(myFragments.get(i), myKeys.get(i));
      }
    }
  }
}
