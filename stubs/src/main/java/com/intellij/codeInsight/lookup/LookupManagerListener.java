/*
 * Stand-in for the host's LookupManagerListener: a project listener told when another lookup becomes active.
 */
package com.intellij.codeInsight.lookup;

import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.Nullable;

public interface LookupManagerListener {
    Topic<LookupManagerListener> TOPIC = new Topic<>(LookupManagerListener.class, Topic.BroadcastDirection.NONE);

    void activeLookupChanged(@Nullable Lookup oldLookup, @Nullable Lookup newLookup);
}
