/*
 * Stand-in for the host's standard entry matcher: an entry matches a condition when each of its atoms holds: an entry
 * type or modifier the entry has, a name pattern its name matches.
 */
package com.intellij.psi.codeStyle.arrangement.match;

import com.intellij.psi.codeStyle.arrangement.ArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.ArrangementUtil;
import com.intellij.psi.codeStyle.arrangement.ModifierAwareArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.NameAwareArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.TypeAwareArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.model.ArrangementMatchCondition;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementTokens;

import java.util.Map;

public class StdArrangementEntryMatcher implements ArrangementEntryMatcher {
    private final ArrangementMatchCondition condition;

    public StdArrangementEntryMatcher(ArrangementMatchCondition condition) {
        this.condition = condition;
    }

    public ArrangementMatchCondition getCondition() {
        return condition;
    }

    @Override
    public boolean isMatched(ArrangementEntry entry) {
        for (Map.Entry<ArrangementSettingsToken, Object> atom : ArrangementUtil.extractTokens(condition).entrySet()) {
            ArrangementSettingsToken token = atom.getKey();
            boolean holds;
            // The value of a name atom is used whole as a Java regular expression, matched against
            // the entire name; any token that is neither this nor an entry type falls to the
            // modifier check below, XML_NAMESPACE included, whereas the IntelliJ matcher checks
            // XML_NAMESPACE against the entry's namespace.
            if (StdArrangementTokens.Regexp.NAME.equals(token)) {
                String name = entry instanceof NameAwareArrangementEntry ? ((NameAwareArrangementEntry) entry).getName() : null;
                holds = name != null && name.matches(String.valueOf(atom.getValue()));
            } else if (StdArrangementTokens.EntryType.is(token)) {
                holds = entry instanceof TypeAwareArrangementEntry
                    && ((TypeAwareArrangementEntry) entry).getTypes().contains(token);
            } else {
                holds = entry instanceof ModifierAwareArrangementEntry
                    && ((ModifierAwareArrangementEntry) entry).getModifiers().contains(token);
            }
            if (!holds) {
                return false;
            }
        }
        return true;
    }
}
