/*
 * Stand-in for the IDE's EmptyAction: an action that does nothing, put in place of one that is hidden.
 */
package com.intellij.openapi.actionSystem;

public class EmptyAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
    }
}
