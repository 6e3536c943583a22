/*
 * Stand-in for the host's local history: a refactoring marks its changes as one action; no history is kept here.
 */
package com.intellij.history;

public abstract class LocalHistory {
    private static final LocalHistory INSTANCE = new LocalHistory() {
    };

    public static LocalHistory getInstance() {
        return INSTANCE;
    }

    public LocalHistoryAction startAction(String name) {
        return () -> {
        };
    }
}
