// Stand-in for the host's JUnitBundle: messages of the JUnit plug-in; a key without text comes back as the key.
package com.intellij.execution;

import java.text.MessageFormat;
import java.util.Map;

public final class JUnitBundle {
    private static final Map<String, String> TEXTS = Map.of(
        "directory.is.not.specified.error.message", "Directory is not specified");

    private JUnitBundle() {
    }

    public static String message(String key, Object... params) {
        return MessageFormat.format(TEXTS.getOrDefault(key, key), params);
    }
}
