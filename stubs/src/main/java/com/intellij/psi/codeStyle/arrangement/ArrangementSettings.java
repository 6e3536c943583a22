/*
 * Stand-in for the host's arrangement settings: the groupings and the match rules, in order.
 */
package com.intellij.psi.codeStyle.arrangement;

import com.intellij.psi.codeStyle.arrangement.group.ArrangementGroupingRule;
import com.intellij.psi.codeStyle.arrangement.match.StdArrangementMatchRule;

import java.util.List;

public interface ArrangementSettings {
    List<ArrangementGroupingRule> getGroupings();

    List<StdArrangementMatchRule> getRules();
}
