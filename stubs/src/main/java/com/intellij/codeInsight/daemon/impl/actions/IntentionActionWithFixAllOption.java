/*
 * Stand-in for the IDE's IntentionActionWithFixAllOption: marks a quick fix that the editor offers to apply to every
 * problem of its kind in the file.
 */
package com.intellij.codeInsight.daemon.impl.actions;

import com.intellij.codeInsight.intention.IntentionAction;

public interface IntentionActionWithFixAllOption extends IntentionAction {
}
