/*
 * Stand-in for the host's LookupListener: told when an item of a lookup is chosen, the current one changes, or the
 * lookup is closed without a choice.
 */
package com.intellij.codeInsight.lookup;

import java.util.EventListener;

import org.jetbrains.annotations.NotNull;

public interface LookupListener extends EventListener {
    default void itemSelected(@NotNull LookupEvent event) {
    }

    default void lookupCanceled(@NotNull LookupEvent event) {
    }

    default void currentItemChanged(@NotNull LookupEvent event) {
    }
}
