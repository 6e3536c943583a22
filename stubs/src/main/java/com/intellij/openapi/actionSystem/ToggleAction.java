// Stand-in for the host's ToggleAction: an action with an on/off state, which running it flips.
package com.intellij.openapi.actionSystem;

public abstract class ToggleAction extends AnAction {
    protected ToggleAction() {
    }

    protected ToggleAction(String text) {
        super(text);
    }

    protected ToggleAction(String text, String description, javax.swing.Icon icon) {
        super(text, description, icon);
    }

    public abstract boolean isSelected(AnActionEvent event);

    public abstract void setSelected(AnActionEvent event, boolean state);

    @Override
    public void actionPerformed(AnActionEvent event) {
        setSelected(event, !isSelected(event));
    }
}
