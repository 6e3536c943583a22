/*
 * Stand-in for the host's local history action: the end of a group of changes.
 */
package com.intellij.history;

public interface LocalHistoryAction {
    void finish();
}
