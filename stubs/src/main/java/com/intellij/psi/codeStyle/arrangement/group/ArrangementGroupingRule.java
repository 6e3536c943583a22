/*
 * Stand-in for the host's grouping rule: a kind of grouping of entries (such as a field with its getter and setter).
 */
package com.intellij.psi.codeStyle.arrangement.group;

import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;

public class ArrangementGroupingRule {
    private final ArrangementSettingsToken groupingType;

    public ArrangementGroupingRule(ArrangementSettingsToken groupingType) {
        this.groupingType = groupingType;
    }

    public ArrangementSettingsToken getGroupingType() {
        return groupingType;
    }
}
