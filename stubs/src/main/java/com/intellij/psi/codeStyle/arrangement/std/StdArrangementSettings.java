/*
 * Stand-in for the host's standard arrangement settings: groupings and match rules kept as given.
 */
package com.intellij.psi.codeStyle.arrangement.std;

import com.intellij.psi.codeStyle.arrangement.ArrangementSettings;
import com.intellij.psi.codeStyle.arrangement.group.ArrangementGroupingRule;
import com.intellij.psi.codeStyle.arrangement.match.StdArrangementMatchRule;

import java.util.List;

public class StdArrangementSettings implements ArrangementSettings {
    private final List<ArrangementGroupingRule> groupings;
    private final List<StdArrangementMatchRule> rules;

    /**
     * Takes the match rules directly, with no sections; in IntelliJ this constructor takes section
     * rules, and createByMatchRules wraps each match rule in a section of its own.
     */
    public StdArrangementSettings(List<ArrangementGroupingRule> groupings, List<StdArrangementMatchRule> rules) {
        this.groupings = List.copyOf(groupings);
        this.rules = List.copyOf(rules);
    }

    public static StdArrangementSettings createByMatchRules(List<ArrangementGroupingRule> groupings,
        List<StdArrangementMatchRule> rules) {
        return new StdArrangementSettings(groupings, rules);
    }

    @Override
    public List<ArrangementGroupingRule> getGroupings() {
        return groupings;
    }

    @Override
    public List<StdArrangementMatchRule> getRules() {
        return rules;
    }
}
