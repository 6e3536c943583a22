/*
 * Stand-in for the host's entry matcher: whether a rule takes an entry.
 */
package com.intellij.psi.codeStyle.arrangement.match;

import com.intellij.psi.codeStyle.arrangement.ArrangementEntry;

public interface ArrangementEntryMatcher {
    boolean isMatched(ArrangementEntry entry);
}
