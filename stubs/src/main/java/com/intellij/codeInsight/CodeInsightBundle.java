// Stand-in for the host's CodeInsightBundle: the platform's code-insight texts that the plug-in shows.
package com.intellij.codeInsight;

import java.text.MessageFormat;
import java.util.Map;

public final class CodeInsightBundle {
    private static final Map<String, String> MESSAGES = Map.of(
        "intention.create.test", "Create Test",
        "create.directory.command", "Create directory",
        "no.documentation.found", "No documentation found.");

    private CodeInsightBundle() {
    }

    public static String message(String key, Object... params) {
        String pattern = MESSAGES.get(key);
        return pattern == null ? key : MessageFormat.format(pattern, params);
    }
}
