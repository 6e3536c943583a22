/*
 * Stand-in for the external-system message bundle; a key without text comes back as the key.
 */
package com.intellij.openapi.externalSystem.util;

import java.text.MessageFormat;
import java.util.Map;

public final class ExternalSystemBundle {
    private static final Map<String, String> TEXTS = Map.of("settings.title.system.settings", "Build Settings");

    private ExternalSystemBundle() {
    }

    public static String message(String key, Object... params) {
        return MessageFormat.format(TEXTS.getOrDefault(key, key), params);
    }
}
