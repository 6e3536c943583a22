/*
 * Stand-in for the host's atom match condition: a token, with its value (the token itself, or a name pattern).
 */
package com.intellij.psi.codeStyle.arrangement.model;

import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;

public class ArrangementAtomMatchCondition implements ArrangementMatchCondition {
    private final ArrangementSettingsToken type;
    private final Object value;

    public ArrangementAtomMatchCondition(ArrangementSettingsToken type) {
        this(type, type);
    }

    public ArrangementAtomMatchCondition(ArrangementSettingsToken type, Object value) {
        this.type = type;
        this.value = value;
    }

    public ArrangementSettingsToken getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
