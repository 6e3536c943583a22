/*
 * Stand-in for the host's CamelHumpMatcher: a name fits when it starts with the prefix, or when the prefix's letters
 * begin the name's words in order ("gSN" fits "getServiceName"); case counts only where asked.
 */
package com.intellij.codeInsight.completion.impl;

import com.intellij.codeInsight.completion.PrefixMatcher;

import org.jetbrains.annotations.NotNull;

public class CamelHumpMatcher extends PrefixMatcher {
    private final boolean caseSensitive;
    private final boolean typoTolerant;

    public CamelHumpMatcher(@NotNull String prefix) {
        this(prefix, true);
    }

    public CamelHumpMatcher(@NotNull String prefix, boolean caseSensitive) {
        this(prefix, caseSensitive, false);
    }

    /**
     * typoTolerant is only stored and passed on by cloneWithPrefix; matching never reads it, while
     * the host's matcher then accepts a prefix with a typo.
     */
    public CamelHumpMatcher(@NotNull String prefix, boolean caseSensitive, boolean typoTolerant) {
        super(prefix);
        this.caseSensitive = caseSensitive;
        this.typoTolerant = typoTolerant;
    }

    public boolean isTypoTolerant() {
        return typoTolerant;
    }

    @Override
    public boolean prefixMatches(@NotNull String name) {
        if (name.regionMatches(!caseSensitive, 0, myPrefix, 0, myPrefix.length())) {
            return true;
        }
        return !myPrefix.isEmpty() && matchesHumps(name, 0, 0);
    }

    @Override
    public boolean isStartMatch(String name) {
        return name.regionMatches(!caseSensitive, 0, myPrefix, 0, myPrefix.length());
    }

    private boolean matchesHumps(String name, int at, int from) {
        if (at == myPrefix.length()) {
            return true;
        }
        for (int i = from; i < name.length(); i++) {
            boolean wordStart = i == 0 || Character.isUpperCase(name.charAt(i))
                || !Character.isLetterOrDigit(name.charAt(i - 1));
            if ((i == from || wordStart) && same(name.charAt(i), myPrefix.charAt(at))
                && matchesHumps(name, at + 1, i + 1)) {
                return true;
            }
            if (i == 0 && at == 0) {
                return false;
            }
        }
        return false;
    }

    private boolean same(char inName, char inPrefix) {
        return caseSensitive && Character.isUpperCase(inPrefix) ? inName == inPrefix
            : Character.toLowerCase(inName) == Character.toLowerCase(inPrefix);
    }

    @Override
    public @NotNull PrefixMatcher cloneWithPrefix(@NotNull String prefix) {
        return new CamelHumpMatcher(prefix, caseSensitive, typoTolerant);
    }
}
