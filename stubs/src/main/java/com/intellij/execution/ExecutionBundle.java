// Stand-in for the host's ExecutionBundle: messages of the run machinery; a key without text comes back as the key.
package com.intellij.execution;

import java.text.MessageFormat;
import java.util.Map;

public final class ExecutionBundle {
    /**
     * Only these ten keys have text here, while the host reads its texts from a properties bundle.
     */
    private static final Map<String, String> TEXTS = Map.of(
            "select.working.directory.message", "Select Working Directory",
            "cannot.browse.method.dialog.title", "Cannot Browse Methods",
            "set.class.name.message", "Set class name first",
            "module.not.specified.error.text", "Module not specified",
            "class.does.not.exists.error.message", "Class ''{0}'' does not exist",
            "choose.test.method.dialog.title", "Choose Test Method",
            "choose.package.dialog.title", "Choose Package",
            "run.configuration.configuration.tab.title", "Configuration",
            "logs.tab.title", "Logs",
            "class.isnt.test.class.error.message", "''{0}'' is not a test class");

    private ExecutionBundle() {
    }

    public static String message(String key, Object... params) {
        return MessageFormat.format(TEXTS.getOrDefault(key, key), params);
    }

    public static java.util.function.Supplier<String> messagePointer(String key, Object... params) {
        return () -> message(key, params);
    }
}
