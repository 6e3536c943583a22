// Stand-in for the host's debugger API: the project's watch expressions, kept per run configuration name (the watches
// that sessions of that configuration show).
package com.intellij.xdebugger.impl;

import com.intellij.xdebugger.XExpression;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class XDebuggerWatchesManager {
    private final Map<String, List<XExpression>> watches = new ConcurrentHashMap<>();

    public List<XExpression> getWatches(String confName) {
        return watches.computeIfAbsent(confName, name -> new CopyOnWriteArrayList<>());
    }
}
