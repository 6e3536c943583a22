// Stand-in for the Android plug-in's debugger choice of a run configuration: the debugger type chosen (by id or
// name), the registered debugger of that type, and the settings of each debugger, made when first asked.
package com.android.tools.idea.run.editor;

import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AndroidDebuggerContext {
  @NotNull private String myDebuggerType;
  private final Map<String, AndroidDebuggerState> myStates = new HashMap<>();

  public AndroidDebuggerContext(@NotNull String defaultDebuggerType) {
    myDebuggerType = defaultDebuggerType;
  }

  @NotNull
  public String getDebuggerType() {
    return myDebuggerType;
  }

  public void setDebuggerType(@NotNull String debuggerType) {
    myDebuggerType = debuggerType;
  }

  @Nullable
  public AndroidDebugger getAndroidDebugger() {
    for (AndroidDebugger debugger : AndroidDebugger.EP_NAME.getExtensionList()) {
      if (debugger.getId().equals(myDebuggerType) || debugger.getDisplayName().equals(myDebuggerType)) {
        return debugger;
      }
    }
    return null;
  }

  @Nullable
  public <T extends AndroidDebuggerState> T getAndroidDebuggerState(@NotNull String debuggerType) {
    AndroidDebuggerState state = myStates.get(debuggerType);
    if (state == null) {
      for (AndroidDebugger debugger : AndroidDebugger.EP_NAME.getExtensionList()) {
        if (debugger.getId().equals(debuggerType) || debugger.getDisplayName().equals(debuggerType)) {
          state = debugger.createState();
          myStates.put(debuggerType, state);
          break;
        }
      }
    }
    @SuppressWarnings("unchecked") T result = (T) state;
    return result;
  }

  @Nullable
  public <T extends AndroidDebuggerState> T getAndroidDebuggerState() {
    return getAndroidDebuggerState(myDebuggerType);
  }
}
