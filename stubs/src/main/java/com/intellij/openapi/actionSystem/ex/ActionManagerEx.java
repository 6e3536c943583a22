/*
 * Stand-in for the IDE's ActionManagerEx: the action manager the start registers (keeps the actions by id); no
 * action listeners are kept here, so the before/after notices reach no one.
 */
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.AnActionResult;

public class ActionManagerEx extends ActionManager {
    public static ActionManagerEx getInstanceEx() {
        return (ActionManagerEx) ActionManager.getInstance();
    }

    public void fireBeforeActionPerformed(AnAction action, AnActionEvent event) {
    }

    public void fireAfterActionPerformed(AnAction action, AnActionEvent event, AnActionResult result) {
    }
}
