/*
 * Stand-in for the host's standard match rule: a matcher and how the entries it takes are ordered (kept, or by
 * name).
 */
package com.intellij.psi.codeStyle.arrangement.match;

import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementTokens;

public class StdArrangementMatchRule {
    private final StdArrangementEntryMatcher matcher;
    private final ArrangementSettingsToken orderType;

    public StdArrangementMatchRule(StdArrangementEntryMatcher matcher) {
        this(matcher, StdArrangementTokens.Order.KEEP);
    }

    public StdArrangementMatchRule(StdArrangementEntryMatcher matcher, ArrangementSettingsToken orderType) {
        this.matcher = matcher;
        this.orderType = orderType;
    }

    public StdArrangementEntryMatcher getMatcher() {
        return matcher;
    }

    public ArrangementSettingsToken getOrderType() {
        return orderType;
    }
}
