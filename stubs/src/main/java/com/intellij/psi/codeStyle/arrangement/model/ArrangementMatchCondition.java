/*
 * Stand-in for the host's arrangement match condition: one token (an atom) or several that must all hold.
 */
package com.intellij.psi.codeStyle.arrangement.model;

public interface ArrangementMatchCondition {
}
