/*
 * Stand-in for the host's PrefixMatcher: decides which items fit what was typed before the caret.
 */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

public abstract class PrefixMatcher {
    protected final String myPrefix;

    protected PrefixMatcher(String prefix) {
        myPrefix = prefix;
    }

    public @NotNull String getPrefix() {
        return myPrefix;
    }

    public abstract boolean prefixMatches(@NotNull String name);

    public boolean prefixMatches(@NotNull LookupElement element) {
        for (String name : element.getAllLookupStrings()) {
            if (prefixMatches(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isStartMatch(String name) {
        return prefixMatches(name);
    }

    public abstract @NotNull PrefixMatcher cloneWithPrefix(@NotNull String prefix);
}
