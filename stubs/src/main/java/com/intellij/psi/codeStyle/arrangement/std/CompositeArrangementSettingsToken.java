/*
 * Stand-in for the host's composite settings token: a token with the tokens under it, as the settings page offers
 * them.
 */
package com.intellij.psi.codeStyle.arrangement.std;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CompositeArrangementSettingsToken {
    private final ArrangementSettingsToken token;
    private final List<ArrangementSettingsToken> children;

    public CompositeArrangementSettingsToken(ArrangementSettingsToken token, ArrangementSettingsToken... children) {
        this(token, Arrays.asList(children));
    }

    public CompositeArrangementSettingsToken(ArrangementSettingsToken token,
        Collection<? extends ArrangementSettingsToken> children) {
        this.token = token;
        this.children = List.copyOf(children);
    }

    public ArrangementSettingsToken getToken() {
        return token;
    }

    public List<ArrangementSettingsToken> getChildren() {
        return children;
    }
}
