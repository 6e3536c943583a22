/*
 * Stand-in for the host's ModifierAwareArrangementEntry: an arrangement entry that rules can match by what it gives here.
 */
package com.intellij.psi.codeStyle.arrangement;

public interface ModifierAwareArrangementEntry extends ArrangementEntry {
    java.util.Set<com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken> getModifiers();
}
