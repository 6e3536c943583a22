// Stand-in for the host's ExecutionBundle: messages of the run machinery; a key without text comes back as the key.
package com.intellij.execution;

import java.text.MessageFormat;
import java.util.Map;

public final class ExecutionBundle {
    private static final Map<String, String> TEXTS = Map.of(
            "select.working.directory.message", "Select Working Directory");

    private ExecutionBundle() {
    }

    public static String message(String key, Object... params) {
        return MessageFormat.format(TEXTS.getOrDefault(key, key), params);
    }

    public static java.util.function.Supplier<String> messagePointer(String key, Object... params) {
        return () -> message(key, params);
    }
}
