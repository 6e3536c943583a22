package com.huawei.deveco.ohos.debugcommon.debugger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The debugger a run configuration has chosen, by its display name, and the state of each registered debugger for
 * that configuration (made by the debugger when first asked for).
 */
public class OpenHarmonyDebuggerContext {
    private String debuggerType;

    private final Map<String, DebuggerState> debuggerStates = new HashMap<>();

    public OpenHarmonyDebuggerContext(String debuggerType) {
        this.debuggerType = debuggerType;
    }

    public String getDebuggerType() {
        return debuggerType;
    }

    public void setDebuggerType(String debuggerType) {
        this.debuggerType = debuggerType;
    }

    /**
     * The display names of the registered debuggers, in their sort order.
     *
     * @return the display names
     */
    public List<String> getHarmonyDebuggers() {
        List<String> names = new ArrayList<>();
        for (OpenHarmonyDebugger debugger : OpenHarmonyDebugger.sortDebuggerList(
            OpenHarmonyDebugger.EP_NAME.getExtensionList())) {
            names.add(debugger.getDisplayName());
        }
        return names;
    }

    /**
     * Every debugger the configuration may choose (automatic detection among them, first by its sort id).
     *
     * @return the display names
     */
    public List<String> getAllDebuggers() {
        return getHarmonyDebuggers();
    }

    /**
     * The chosen debugger, when one is chosen.
     *
     * @return the chosen debugger's display name
     */
    public Optional<String> getHarmonyDebugger() {
        return Optional.ofNullable(debuggerType);
    }

    /**
     * The state of the debugger with this display name for this configuration, made at the first call; null when no
     * registered debugger has the name.
     *
     * @param displayName the debugger's display name
     * @return its state
     */
    public DebuggerState getDebuggerState(String displayName) {
        if (displayName == null) {
            return null;
        }
        return debuggerStates.computeIfAbsent(displayName, name -> {
            for (OpenHarmonyDebugger debugger : OpenHarmonyDebugger.EP_NAME.getExtensionList()) {
                if (name.equals(debugger.getDisplayName())) {
                    DebuggerState state = debugger.createState();
                    state.setDebugType(name);
                    return state;
                }
            }
            return null;
        });
    }
}
