/*
 * Stand-in for the host's refactoring event listener: told on the project's message bus (REFACTORING_EVENT_TOPIC)
 * when a refactoring has been done, with the data it leaves (the rename dialog tells it after a rename).
 */
package com.intellij.refactoring.listeners;

import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RefactoringEventListener {
    Topic<RefactoringEventListener> REFACTORING_EVENT_TOPIC =
        Topic.create("REFACTORING_EVENT_TOPIC", RefactoringEventListener.class);

    void refactoringDone(@NotNull String refactoringId, @Nullable RefactoringEventData afterData);
}
