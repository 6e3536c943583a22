/*
 * Stand-in for the IDE's PriorityAction: an intention placed in the list by its priority.
 */
package com.intellij.codeInsight.intention;

import org.jetbrains.annotations.NotNull;

public interface PriorityAction {
    @NotNull
    Priority getPriority();

    enum Priority {
        TOP,
        HIGH,
        NORMAL,
        LOW,
        BOTTOM
    }
}
