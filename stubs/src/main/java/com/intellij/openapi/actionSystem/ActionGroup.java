/*
 * Stand-in for the IDE's ActionGroup: an action that holds child actions (a menu or toolbar group).
 */
package com.intellij.openapi.actionSystem;

import java.util.function.Supplier;

import javax.swing.Icon;

public abstract class ActionGroup extends AnAction {
    private boolean popup;

    protected ActionGroup() {
    }

    protected ActionGroup(String text, boolean popup) {
        super(text);
        this.popup = popup;
    }

    protected ActionGroup(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    protected ActionGroup(Supplier<String> text, boolean popup) {
        super(text);
        this.popup = popup;
    }

    public abstract AnAction[] getChildren(AnActionEvent e);

    /** Whether the group is disabled when none of its children is visible. */
    public boolean disableIfNoVisibleChildren() {
        return true;
    }

    public boolean isPopup() {
        return popup;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
    }
}
