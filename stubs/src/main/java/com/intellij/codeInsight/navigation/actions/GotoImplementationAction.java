/*
 * Stand-in for the host's Go To > Implementation(s) action (absent from intellij-core): a code insight action whose
 * handler a language gives.
 */
package com.intellij.codeInsight.navigation.actions;

import com.intellij.codeInsight.actions.CodeInsightAction;

public abstract class GotoImplementationAction extends CodeInsightAction {
}
