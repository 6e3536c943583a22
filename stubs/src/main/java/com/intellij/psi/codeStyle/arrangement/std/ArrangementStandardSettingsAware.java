/*
 * Stand-in for the host's ArrangementStandardSettingsAware: a rearranger's default settings, the tokens its
 * settings page offers and which go together, and the matcher of a condition.
 */
package com.intellij.psi.codeStyle.arrangement.std;

import com.intellij.psi.codeStyle.arrangement.match.ArrangementEntryMatcher;
import com.intellij.psi.codeStyle.arrangement.model.ArrangementMatchCondition;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface ArrangementStandardSettingsAware {
    StdArrangementSettings getDefaultSettings();

    List<CompositeArrangementSettingsToken> getSupportedGroupingTokens();

    List<CompositeArrangementSettingsToken> getSupportedMatchingTokens();

    boolean isEnabled(ArrangementSettingsToken token, ArrangementMatchCondition current);

    ArrangementEntryMatcher buildMatcher(ArrangementMatchCondition condition);

    Collection<Set<ArrangementSettingsToken>> getMutexes();
}
