/*
 * Stand-in for the IDE's refactoring messages: the texts the plug-in reads, in English.
 */
package com.intellij.refactoring;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Only three messages are held here; the IDE's bundle reads them from a properties file.
 */
public final class RefactoringBundle {
    private static final Map<String, String> MESSAGES = Map.of(
        "error.out.of.project.element", "Selected {0} is not located inside the project",
        "rename.title", "Rename",
        "cannot.perform.refactoring", "Cannot perform refactoring.");

    private RefactoringBundle() {
    }

    public static String message(String key, Object... params) {
        return MessageFormat.format(MESSAGES.getOrDefault(key, key), params);
    }

    public static String getCannotRefactorMessage(String message) {
        return message("cannot.perform.refactoring") + (message == null ? "" : "\n" + message);
    }
}
